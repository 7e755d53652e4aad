package br.com.dorrovel.app.domain.model

/** Usuario autenticado e os dados do seu perfil. */
data class Usuario(
    val nome: String?,
    val email: String,
    val cidade: String? = null,
    val estado: String? = null,
    val role: String? = null,
    val plano: String? = null
)
