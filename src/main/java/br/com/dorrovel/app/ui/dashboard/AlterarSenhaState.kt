/*
 * Immutable snapshot of the password-change form fields and status.
 */
package br.com.dorrovel.app.ui.dashboard

data class AlterarSenhaState(
    val atual: String = "",
    val nova: String = "",
    val confirmacao: String = "",
    val salvando: Boolean = false,
    val erro: String? = null,
    val sucesso: Boolean = false
)
