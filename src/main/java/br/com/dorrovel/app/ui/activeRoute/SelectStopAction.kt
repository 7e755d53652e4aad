/*
 * Click handler that forwards a fixed list index and context to selecionarParadaDaLista on the
 * view model.
 */
package br.com.dorrovel.app.ui.activeRoute

import android.content.Context

internal class SelectStopAction(
    private val viewModel: ActiveRouteViewModel,
    private val index: Int,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        viewModel.selecionarParadaDaLista(index, context)
    }
}
