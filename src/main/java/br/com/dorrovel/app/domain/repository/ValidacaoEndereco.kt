/*
 * Holds an address validation result; fields default to "nenhum", "desconhecido", empty or null,
 * and the getters derive flags.
 */
package br.com.dorrovel.app.domain.repository

data class ValidacaoEndereco(
    val tipo: String = "nenhum",
    val cep: String = "",
    val logradouro: String = "",
    val bairro: String = "",
    val cidade: String = "",
    val estado: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val confirmacoes: Int? = null,
    val precisaoMetros: Double? = null,
    val menorNumero: Int? = null,
    val maiorNumero: Int? = null,
    val numeroNaFaixa: Boolean? = null,
    val consistencia: String = "desconhecido",
    val candidatos: List<CandidatoEndereco> = emptyList(),
    val aviso: String? = null,
    val cepOficialDaRua: List<String> = emptyList(),
    val bairroOficial: String? = null,
    val logradouroOficial: String? = null,
    val secaoOficial: String? = null
) {
    /**
     * Requires both coordinates besides tipo, so a confirmed tipo without latitude reads false.
     */
    val temPontoConfirmado get() = tipo == "confirmado_campo" && latitude != null && longitude != null
    val divergente get() = consistencia == "divergente"
    /**
     * Null and false both give false for the nullable numeroNaFaixa.
     */
    val temNumeroNaFaixa get() = numeroNaFaixa == true
    /**
     * A whitespace-only aviso counts as absent.
     */
    val temAviso get() = !aviso.isNullOrBlank()
    /**
     * Checks only cepOficialDaRua, not the other oficial fields.
     */
    val veioDaBaseOficial get() = cepOficialDaRua.isNotEmpty()
}
