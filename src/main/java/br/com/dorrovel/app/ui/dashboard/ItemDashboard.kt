/*
 * Holds one dashboard row: address, label and an optional note.
 */
package br.com.dorrovel.app.ui.dashboard

data class ItemDashboard(
    val endereco: String,
    val rotulo: String,
    val observacao: String? = null
)
