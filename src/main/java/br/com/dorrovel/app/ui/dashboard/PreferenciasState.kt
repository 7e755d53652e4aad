/*
 * Immutable UI state, changed through the data class copy; defaults start with carregando true,
 * contribuirConfirmacoes on, both counters at zero and no navegadorPadrao, mensagem or erro.
 */
package br.com.dorrovel.app.ui.dashboard

data class PreferenciasState(
    val navegadorPadrao: String? = null,
    val perfilExibicao: String = "",
    val contribuirConfirmacoes: Boolean = true,
    val confirmacoesPendentes: Int = 0,
    val confirmacoesFalhas: Int = 0,
    val carregando: Boolean = true,
    val mensagem: String? = null,
    val erro: String? = null,
)
