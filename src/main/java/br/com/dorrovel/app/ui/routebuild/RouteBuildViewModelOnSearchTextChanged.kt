/*
 * Debounces typing. It stores the text at once, cancels the previous wait and, after 250 ms,
 * searches only if the text is still current.
 */
package br.com.dorrovel.app.ui.routebuild

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun RouteBuildViewModel.onSearchTextChanged(text: String) {
    _state.value = _state.value.copy(searchText = text)
    searchJob?.cancel()
    searchJob = viewModelScope.launch {
        delay(250)
        if (text == _state.value.searchText) buscarLogradouro(text)
    }
}
