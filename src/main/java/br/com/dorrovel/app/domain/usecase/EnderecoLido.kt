package br.com.dorrovel.app.domain.usecase

/**
 * O que uma etiqueta traz de utilizável.
 *
 * [aviso] é uma mensagem opcional já pronta para o motorista.
 */
data class EnderecoLido(
    val logradouro: String = "",
    val numero: String = "",
    val bairro: String = "",
    val cidade: String = "",
    val estado: String = "",
    val cep: String = "",
    val textoBruto: String = "",
    /**
     * Trecho da etiqueta junto ao rótulo de endereço. Vazio quando a etiqueta
     * não tem o rótulo.
     */
    val blocoEndereco: String = "",
    /**
     * O texto trouxe o rótulo de endereço ("ENDEREÇO")?
     */
    val rotuloEndereco: Boolean = false,
    val aviso: String? = null,
) {
    /**
     * A leitura tem com o que ancorar a posição: um CEP completo ou um
     * logradouro de pelo menos três caracteres.
     */
    val temAlgo: Boolean get() = cep.length == 8 || logradouro.length >= 3

    fun resumo(): String {
        val partes = mutableListOf<String>()
        if (logradouro.isNotBlank()) {
            // The number only appears after a street. A number with no street is dropped.
            partes += logradouro + if (numero.isNotBlank()) ", $numero" else ""
        }
        // A CEP of any length other than 8 is omitted, matching temAlgo.
        if (cep.length == 8) partes += "CEP $cep"
        // For example "Rua A, 12 · CEP 12345678". An empty summary becomes "nada legível".
        return partes.joinToString(" · ").ifBlank { "nada legível" }
    }
}
