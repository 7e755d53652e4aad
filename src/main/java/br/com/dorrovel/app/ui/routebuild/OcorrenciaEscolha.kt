package br.com.dorrovel.app.ui.routebuild

/**
 * precisaoMetros defaults to null when no error margin is given.
 */
data class OcorrenciaEscolha(
    val cep: String,
    val bairro: String,
    val latitude: Double,
    val longitude: Double,
    /** Margem de erro em metros. */
    val precisaoMetros: Double? = null,
)
