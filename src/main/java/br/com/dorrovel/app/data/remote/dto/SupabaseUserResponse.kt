package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Usuario autenticado. [userMetadata] traz o perfil: `nome`, `cidade`, `estado`, `role`, `plano`.
 */
data class SupabaseUserResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("email") val email: String? = null,
    @SerializedName("user_metadata") val userMetadata: Map<String, String?>? = null
)
