package br.com.dorrovel.app.data.remote

import com.google.gson.annotations.SerializedName

/** Parâmetros de fn_validar_endereco. */
data class ValidacaoEnderecoParams(
    @SerializedName("p_cep") val cep: String? = null,
    @SerializedName("p_numero") val numero: String? = null,
    @SerializedName("p_logradouro") val logradouro: String? = null,
    @SerializedName("p_uf") val uf: String? = null,
    @SerializedName("p_cidade") val cidade: String? = null,
    @SerializedName("p_bairro") val bairro: String? = null,
)
