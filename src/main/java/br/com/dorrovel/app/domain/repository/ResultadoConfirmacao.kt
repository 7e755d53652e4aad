/*
 * Holds a confirmation outcome; only aceita is required, and every other field defaults to false
 * or null.
 */
package br.com.dorrovel.app.domain.repository

data class ResultadoConfirmacao(
    val aceita: Boolean,
    val duplicado: Boolean = false,
    val motivo: String? = null,
    val permanente: Boolean = false,
    val logradouroId: Long? = null,
    val semLogradouro: Boolean = false
)
