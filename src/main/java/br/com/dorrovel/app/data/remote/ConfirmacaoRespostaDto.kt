package br.com.dorrovel.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Retorno da fn_registrar_confirmacao.
 */
data class ConfirmacaoRespostaDto(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("duplicado") val duplicado: Boolean? = null,
    @SerializedName("motivo") val motivo: String? = null,
    @SerializedName("numero") val numero: String? = null,
    @SerializedName("logradouro_id") val logradouroId: Long? = null,
    @SerializedName("sem_logradouro") val semLogradouro: Boolean? = null
)
