package br.com.dorrovel.app.ui.routebuild

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import br.com.dorrovel.app.ui.routebuild.components.SmartSearchField

/**
 * SRP: Emite a barra de busca (SmartSearchField) como um item da LazyColumn.
 *
 * Os callbacks são memorizados via remember com [viewModel] como chave.
 *
 * @param viewModel ViewModel com a lógica de busca e estado.
 * @param tirarFotoEndereco Callback para tirar foto de um endereço.
 */
@Composable
internal fun LazyItemScope.RouteBuildSearchItem(
    viewModel: RouteBuildViewModel,
    tirarFotoEndereco: () -> Unit,
    stateDelegate: State<RouteBuildState>
) {
    // Each recomposition rereads searchText, sugestoes and the loading flags through the delegate.
    val state by stateDelegate
    // Remembered with viewModel as key: the references keep their identity across recompositions
    // and are rebuilt only if the ViewModel instance changes.
    val refOnSearchTextChanged =
        androidx.compose.runtime.remember(viewModel) { viewModel::onSearchTextChanged }
    val refOnVoiceResult =
        androidx.compose.runtime.remember(viewModel) { viewModel::onVoiceResult }
    val refOnSelecionarSugestao =
        androidx.compose.runtime.remember(viewModel) { viewModel::onSelecionarSugestao }
    // tirarFotoEndereco is passed through unchanged, so its identity between recompositions
    // depends on the caller.
    SmartSearchField(
        searchText = state.searchText,
        onSearchTextChanged = refOnSearchTextChanged,
        onVoiceResult = refOnVoiceResult,
        sugestoes = state.sugestoes,
        onSelecionarSugestao = refOnSelecionarSugestao,
        isLoading = state.isLoading,
        isLendoFoto = state.lendoFoto,
        onTirarFoto = tirarFotoEndereco
    )
}
