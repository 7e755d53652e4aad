package br.com.dorrovel.app.data.remote

import com.google.gson.annotations.SerializedName

/** Resposta de fn_validar_endereco. */
data class ValidacaoEnderecoDto(
    @SerializedName("tipo") val tipo: String? = null,
    @SerializedName("origem") val origem: String? = null,
    @SerializedName("cep") val cep: String? = null,
    @SerializedName("logradouro") val logradouro: String? = null,
    @SerializedName("bairro") val bairro: String? = null,
    @SerializedName("cidade") val cidade: String? = null,
    @SerializedName("estado") val estado: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("confirmacoes") val confirmacoes: Int? = null,
    @SerializedName("precisao_metros") val precisaoMetros: Double? = null,
    @SerializedName("menor_numero") val menorNumero: Int? = null,
    @SerializedName("maior_numero") val maiorNumero: Int? = null,
    @SerializedName("numero_na_faixa") val numeroNaFaixa: Boolean? = null,
    @SerializedName("consistencia") val consistencia: String? = null,
    @SerializedName("candidatos") val candidatos: List<CandidatoEnderecoDto>? = null,
    @SerializedName("aviso") val aviso: String? = null,
    @SerializedName("cep_oficial_da_rua") val cepOficialDaRua: List<String>? = null,
    @SerializedName("bairro_oficial") val bairroOficial: String? = null,
    @SerializedName("logradouro_oficial") val logradouroOficial: String? = null,
    @SerializedName("tipo_oficial") val tipoOficial: String? = null,
    @SerializedName("secao_oficial") val secaoOficial: String? = null,
)
