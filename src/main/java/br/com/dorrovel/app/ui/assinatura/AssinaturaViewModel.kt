/*
 * Checks the licence through the repository when the view model is created and again on each call
 * to verificar. Each check publishes its result as a read-only state flow.
 */
package br.com.dorrovel.app.ui.assinatura

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.dorrovel.app.domain.repository.LicencaRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AssinaturaViewModel @Inject constructor(
    private val licencaRepository: LicencaRepository
) : ViewModel() {

    private val _state = MutableStateFlow(AssinaturaState())
    /**
     * Only this class writes the state; observers get a read-only view.
     */
    val state: StateFlow<AssinaturaState> = _state.asStateFlow()

    init { verificar() }

    fun verificar() {
        viewModelScope.launch {
            // Loading is set first, so observers see the check running before the suspended
            // repository call returns.
            _state.value = _state.value.copy(isLoading = true)
            // A failed check leaves the licence empty
            _state.value = AssinaturaState(
                licenca = licencaRepository.verificar().getOrNull(),
                isLoading = false
            )
        }
    }
}
