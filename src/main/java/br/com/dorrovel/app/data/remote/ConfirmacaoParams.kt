/*
 * Request body for the confirmation RPC. Gson writes each field under its p_-prefixed key.
 */
package br.com.dorrovel.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The id, address and coordinates are required. cidade, uf and precisaoMetros default to null, so
 * callers can leave them out.
 */
data class ConfirmacaoParams(
    @SerializedName("p_id") val id: String,
    @SerializedName("p_cep") val cep: String,
    @SerializedName("p_numero") val numero: String,
    @SerializedName("p_logradouro") val logradouro: String,
    @SerializedName("p_latitude") val latitude: Double,
    @SerializedName("p_longitude") val longitude: Double,
    @SerializedName("p_cidade") val cidade: String? = null,
    @SerializedName("p_uf") val uf: String? = null,
    @SerializedName("p_precisao_metros") val precisaoMetros: Double? = null
)
