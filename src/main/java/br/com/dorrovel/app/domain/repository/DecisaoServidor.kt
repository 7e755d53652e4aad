package br.com.dorrovel.app.domain.repository

/**
 * Decisão de validação de endereço trocada com o servidor.
 */
data class DecisaoServidor(
    val id: String,
    val tipo: String,
    val perfil: String? = null,
    val observacao: String? = null,
    val logradouro: String = "",
    val numero: String = "",
    val bairro: String = "",
    val cidade: String = "",
    val uf: String = "",
    val cep: String = "",
    /** Data de criação da decisão em ISO-8601. */
    val criadaEmIso: String? = null
)
