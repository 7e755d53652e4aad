/*
 * Keeps the password-change form in a StateFlow that the UI observes. The field setters store
 * input and clear any earlier outcome. salvar runs local checks, then verifies the current
 * password and applies the new one through PerfilRepository on the IO dispatcher.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import br.com.dorrovel.app.domain.repository.PerfilRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class AlterarSenhaViewModel @Inject constructor(
    private val perfilRepository: PerfilRepository
) : ViewModel() {

    private val _state = MutableStateFlow(AlterarSenhaState())
    val state: StateFlow<AlterarSenhaState> = _state.asStateFlow()

    /**
     * Editing any field clears erro and sucesso, so an old message never stays next to changed
     * input.
     */
    fun onAtual(v: String) = _state.update { it.copy(atual = v, erro = null, sucesso = false) }
    fun onNova(v: String) = _state.update { it.copy(nova = v, erro = null, sucesso = false) }
    fun onConfirmacao(v: String) = _state.update { it.copy(confirmacao = v, erro = null, sucesso = false) }

    /**
     * Uses a snapshot s, so edits made during the save do not change what gets sent. Checks stop
     * at the first failure; for example, nova "abc" reports the length error before any mismatch.
     */
    fun salvar() {
        val s = _state.value
        if (s.atual.isBlank()) {
            _state.update { it.copy(erro = "Digite a senha atual") }; return
        }
        if (s.nova.length < 8) {
            _state.update { it.copy(erro = "A nova senha deve ter pelo menos 8 caracteres") }; return
        }
        if (s.nova != s.confirmacao) {
            _state.update { it.copy(erro = "A confirmação não confere com a nova senha") }; return
        }
        if (s.nova == s.atual) {
            _state.update { it.copy(erro = "A nova senha deve ser diferente da atual") }; return
        }

        viewModelScope.launch {
            _state.update { it.copy(salvando = true, erro = null) }
            val atualValida = withContext(Dispatchers.IO) {
                perfilRepository.validarSenhaAtual(s.atual)
            }
            // A wrong current password stops the flow before alterarSenha is called.
            if (!atualValida) {
                _state.update { it.copy(salvando = false, erro = "Senha atual incorreta") }
                return@launch
            }

            val result = withContext(Dispatchers.IO) {
                perfilRepository.alterarSenha(s.nova)
            }
            result.fold(
                onSuccess = {
                    _state.update {
                        // On success all three fields are cleared so the password is not left in
                        // state.
                        it.copy(salvando = false, sucesso = true, atual = "", nova = "", confirmacao = "", erro = null)
                    }
                },
                onFailure = { e ->
                    _state.update { it.copy(salvando = false, erro = "Falha ao alterar: ${e.message}") }
                }
            )
        }
    }

    /**
     * Replaces value with transform(value) in a single read and write, with no compare-and-set
     * retry.
     */
    private fun MutableStateFlow<AlterarSenhaState>.update(
        transform: (AlterarSenhaState) -> AlterarSenhaState
    ) {
        value = transform(value)
    }
}
