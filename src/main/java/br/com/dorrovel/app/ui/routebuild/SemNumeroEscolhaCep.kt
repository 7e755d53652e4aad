package br.com.dorrovel.app.ui.routebuild

/** Endereço sem número com candidatos de CEP pra escolher. */
data class SemNumeroEscolhaCep(
    val referencia: Int,
    val numero: String,
    val logradouro: String,
    val ceps: List<CepEscolha>
)
