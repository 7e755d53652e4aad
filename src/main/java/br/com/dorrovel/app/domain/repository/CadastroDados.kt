/*
 * Value holder whose fields all default to empty text or null.
 */
package br.com.dorrovel.app.domain.repository

data class CadastroDados(
    val nome: String = "",
    val telefone: String = "",
    val matricula: String = "",
    val valorUrbano: Double? = null,
    val valorRural: Double? = null
)
