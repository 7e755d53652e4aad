package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Resposta do login: tokens da sessao e o usuario autenticado. */
data class SupabaseSignInResponse(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("user") val user: SupabaseUserResponse? = null
)
