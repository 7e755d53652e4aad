/*
 * Holds the licence shown on screen and whether a check is running.
 */
package br.com.dorrovel.app.ui.assinatura

import br.com.dorrovel.app.domain.Licenca

data class AssinaturaState(
    val licenca: Licenca? = null,
    val isLoading: Boolean = false
)
