/*
 * Profile-edit screen state: form text fields plus loading, saving, error and saved flags,
 * starting as loading.
 */
package br.com.dorrovel.app.ui.dashboard

data class EditarPerfilState(
    val carregando: Boolean = true,
    val salvando: Boolean = false,
    val nome: String = "",
    val telefone: String = "",
    val matricula: String = "",
    val valorUrbano: String = "",
    val valorRural: String = "",
    val erro: String? = null,
    val salvo: Boolean = false,
)
