package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Corpo do login por e-mail e senha. */
data class SupabaseSignInRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
