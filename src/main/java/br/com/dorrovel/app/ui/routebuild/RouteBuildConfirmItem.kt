package br.com.dorrovel.app.ui.routebuild

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import br.com.dorrovel.app.domain.Endereco

/**
 * SRP: Emite o ConfirmacaoEnderecoCard como item da LazyColumn para o
 * endereço [confirmando], com o CEP e o número digitados.
 *
 * Os refs de callbacks com [viewModel] como chave são reutilizados entre
 * recompositions.
 */
@Composable
internal fun LazyItemScope.RouteBuildConfirmItem(
    confirmando: Endereco,
    viewModel: RouteBuildViewModel,
    stateDelegate: State<RouteBuildState>
) {
    // Reading state here ties this item's recomposition to RouteBuildState changes.
    val state by stateDelegate
    // Keyed on viewModel, so the same reference object is passed on every recomposition; a new one
    // is created only when a different ViewModel instance arrives.
    val refSetCep = androidx.compose.runtime.remember(viewModel) { viewModel::onSetCepDigitado }
    val refSetNumero =
        androidx.compose.runtime.remember(viewModel) { viewModel::onSetNumeroDigitado }
    val refConfirmarEndereco =
        androidx.compose.runtime.remember(viewModel) { viewModel::onConfirmarEndereco }
    val refMudarTipo =
        androidx.compose.runtime.remember(viewModel) { viewModel::onMudarTipoEndereco }
    ConfirmacaoEnderecoCard(
        confirmando,
        state.cepDigitado,
        state.numeroDigitado,
        refSetCep,
        refSetNumero,
        refConfirmarEndereco,
        refMudarTipo
    )
}
