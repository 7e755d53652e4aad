package br.com.dorrovel.app.domain

data class Rota(
    val id: String,
    val nome: String,
    val paradas: List<Endereco>,
    val status: RotaStatus = RotaStatus.ATIVA,
    /** Número sequencial da rota no mesmo dia. */
    val seqDia: Int? = null,
    /** Data da rota. */
    val dataRota: String? = null,
    /** Momento em que a rota foi encerrada. */
    val encerradaEm: Long? = null,
    /** Momento de criação da rota. */
    val criadaEm: Long? = null
) {
    /**
     * Every status other than ATIVA counts as closed, including SUBSTITUIDA and DESCARTADA.
     */
    val encerrada: Boolean get() = status != RotaStatus.ATIVA
}
