package br.com.dorrovel.app.domain

/**
 * Uma parada (endereco) de rota, ou um endereco encontrado na busca.
 *
 * [referencia] e a posicao da parada na rota (1, 2, 3...), pela qual o banco a identifica dentro
 * do grupo; [ordem] e a ordem de criacao. [menorNumero]/[maiorNumero] trazem a faixa de numeracao
 * do logradouro quando a busca a conhece.
 */
data class Endereco(
    val id: Long = 0,
    val cep: String,
    val logradouro: String,
    val numero: String,
    val bairro: String,
    val cidade: String,
    val estado: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val precisaoMetros: Double? = null,
    val menorNumero: Int? = null,
    val maiorNumero: Int? = null,
    val ordem: Int = 0,
    val referencia: Int = 0,
    val status: StatusParada = StatusParada.NOVO,
    val entregueEm: Long? = null
) {
    /** Verdadeiro quando a parada tem latitude e longitude. */
    val temCoordenadas: Boolean get() = latitude != null && longitude != null
}
