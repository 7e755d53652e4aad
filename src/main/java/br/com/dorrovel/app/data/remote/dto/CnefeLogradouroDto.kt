package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Linha de `cnefe_logradouros` (faixa de numeracao de um logradouro num CEP). Os nomes JSON sao as
 * colunas das listas `select` de [br.com.dorrovel.app.data.remote.CnefeApi]; coluna fora do
 * `select` fica com o valor padrao.
 */
data class CnefeLogradouroDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("logradouro_completo") val logradouroCompleto: String = "",
    @SerializedName("bairros") val bairro: String = "",
    @SerializedName("cep") val cep: String = "",
    @SerializedName("cidade") val cidade: String = "",
    @SerializedName("estado") val estado: String = "",
    @SerializedName("menor_numero") val menorNumero: Int? = null,
    @SerializedName("maior_numero") val maiorNumero: Int? = null,
    @SerializedName("es_principal") val esPrincipal: Boolean? = null,
    @SerializedName("natureza") val natureza: String? = null,
    @SerializedName("fonte") val fonte: String? = null
)
