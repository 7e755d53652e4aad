package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Resposta do login: o token da sessao e o usuario autenticado. */
data class SupabaseSignInResponse(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("user") val user: SupabaseUserResponse? = null
)
