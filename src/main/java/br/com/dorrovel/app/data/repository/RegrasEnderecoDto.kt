package br.com.dorrovel.app.data.repository

import com.google.gson.annotations.SerializedName

// DTO de desserialização das regras de endereço.
internal data class RegrasEnderecoDto(
    @SerializedName("rotulosEndereco") val rotulosEndereco: List<String>? = null,
    @SerializedName("tiposVia") val tiposVia: List<String>? = null,
    @SerializedName("terminadores") val terminadores: List<String>? = null,
    @SerializedName("rotulosDoEndereco") val rotulosDoEndereco: List<String>? = null,
    @SerializedName("complementos") val complementos: List<String>? = null,
    @SerializedName("placeholders") val placeholders: List<String>? = null,
    @SerializedName("confusoesCep") val confusoesCep: Map<String, String>? = null,
    @SerializedName("limiarAncora") val limiarAncora: Double? = null,
    @SerializedName("maxVariantesCep") val maxVariantesCep: Int? = null,
    @SerializedName("maxLinhasBloco") val maxLinhasBloco: Int? = null
)
