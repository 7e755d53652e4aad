package br.com.dorrovel.app.ui.routebuild

/**
 * Número com múltiplas ocorrências exige escolha.
 */
data class MultiplasOcorrencias(
    val referencia: Int,
    val numero: String,
    val logradouro: String,
    val ocorrencias: List<OcorrenciaEscolha>,
)
