/*
 * One candidate carried in GeocodeResultado.ocorrencias, with required coordinates and an optional
 * precisaoMetros.
 */
package br.com.dorrovel.app.domain.repository

data class OcorrenciaNumero(
    val cep: String,
    val bairro: String,
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double? = null
)
