package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Linha de `cnefe_numeros`: um numero de um CEP, com coordenadas (colunas de CAMPOS_NUMERO). */
data class CnefeNumeroDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("logradouro_id") val logradouroId: Long? = null,
    @SerializedName("cep") val cep: String = "",
    @SerializedName("numero") val numero: String = "",
    @SerializedName("bairro") val bairro: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("origem") val origem: String? = null,
    @SerializedName("precisao_metros") val precisaoMetros: Double? = null,
    @SerializedName("confirmacoes") val confirmacoes: Int? = null
)
