/*
 * Gson mapping for one address candidate. Every field is nullable and defaults to null, so JSON
 * with missing keys still deserializes.
 */
package br.com.dorrovel.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The house-number bounds are integers, while the other fields are strings.
 */
data class CandidatoEnderecoDto(
    @SerializedName("cep") val cep: String? = null,
    @SerializedName("logradouro") val logradouro: String? = null,
    @SerializedName("bairro") val bairro: String? = null,
    @SerializedName("cidade") val cidade: String? = null,
    @SerializedName("estado") val estado: String? = null,
    @SerializedName("menor_numero") val menorNumero: Int? = null,
    @SerializedName("maior_numero") val maiorNumero: Int? = null
)
