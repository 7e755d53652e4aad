/*
 * Contract of two suspend calls that take address parts: one returns a GeocodeResultado, the other
 * also sends coordinates and returns a ResultadoConfirmacao.
 */
package br.com.dorrovel.app.domain.repository

interface CnefeNuvemRepository {
    /**
     * Of these arguments, only comarca may be null.
     */
    suspend fun geocodificar(
        cep: String,
        numero: String,
        logradouro: String,
        cidade: String,
        estado: String,
        comarca: String?
    ): GeocodeResultado

    suspend fun enviarFeedback(
        idConfirmacao: String,
        cep: String,
        numero: String,
        logradouro: String,
        cidade: String,
        estado: String,
        latitude: Double,
        longitude: Double,
        precisaoMetros: Double?
    ): ResultadoConfirmacao
}
