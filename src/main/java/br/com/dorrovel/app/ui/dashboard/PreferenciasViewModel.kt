/*
 * Holds the preferences screen state and applies the user's choices. On creation it tries a
 * profile refresh, then reads the session and the pending-sync counts off the main thread and
 * publishes one complete state with carregando false. The navigator and contribution setters save
 * to SessionManager first, then copy the current state with a confirmation message and clear any
 * error. limparFila empties the local sync queue and reports how many entries it removed, while
 * limparMensagem clears the message and error once the UI has shown them.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.repository.SyncPendenteRepository
import br.com.dorrovel.app.domain.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PreferenciasViewModel
@Inject
constructor(
    private val sessionManager: SessionManager,
    private val authRepository: AuthRepository,
    private val syncPendenteRepository: SyncPendenteRepository
) : ViewModel() {

  // Only this class writes the state, and the UI observes the read-only view below.
  private val _state = MutableStateFlow(PreferenciasState())
  val state: StateFlow<PreferenciasState> = _state.asStateFlow()

  init {
    viewModelScope.launch {
      // Atualiza o perfil no servidor e monta o estado a partir da sessão; falha no refresh é
      // ignorada.
      try {
        // The empty catch lets a failed refresh still load the screen from the locally stored
        // session.
        withContext(Dispatchers.IO) { authRepository.refreshProfile() }
      } catch (e: Exception) {}
      val usuario = withContext(Dispatchers.IO) { authRepository.getSession() }
      val role = usuario?.role
      // With no session or no plano, the plan falls back to "drive", which perfilExibicao shows as
      // "Oficial-drive" unless the role matches first.
      val plano = usuario?.plano ?: "drive"
      val pendentes = withContext(Dispatchers.IO) { syncPendenteRepository.contar() }
      val falhas = withContext(Dispatchers.IO) { syncPendenteRepository.contarFalhas() }
      // Replaces the whole state at once, so any field not named here takes PreferenciasState's
      // default value.
      _state.value =
          PreferenciasState(
              navegadorPadrao = sessionManager.getNavegadorPadrao(),
              perfilExibicao = perfilExibicao(role, plano),
              contribuirConfirmacoes = sessionManager.getContribuirConfirmacoes(),
              confirmacoesPendentes = pendentes,
              confirmacoesFalhas = falhas,
              carregando = false)
    }
  }

  /** Define o navegador padrão (null = sem padrão). */
  fun selecionarNavegador(navegador: String?) {
    // Any value other than "waze", "maps" or null is dropped silently, so the stored preference
    // and the state stay unchanged.
    if (navegador != "waze" && navegador != "maps" && navegador != null)
        return
    sessionManager.setNavegadorPadrao(navegador)
    val msg =
        when (navegador) {
          "waze" -> "Waze definido como navegador padrão."
          "maps" -> "Google Maps definido como navegador padrão."
          else -> "Sem padrão: o app perguntará na primeira entrega de cada rota."
        }
    // copy keeps the counts and the other fields, and replaces only the navigator, message and
    // error.
    _state.value = _state.value.copy(navegadorPadrao = navegador, mensagem = msg, erro = null)
  }

  /** Liga/desliga o envio das correções de endereço colhidas em campo. */
  fun alternarContribuicao(contribuir: Boolean) {
    sessionManager.setContribuirConfirmacoes(contribuir)
    val msg =
        if (contribuir) {
          "Contribuição ligada: as correções de endereço colhidas em campo serão enviadas."
        } else {
          "Contribuição desligada: nada será enviado daqui em diante."
        }
    _state.value =
        _state.value.copy(contribuirConfirmacoes = contribuir, mensagem = msg, erro = null)
  }

  /** Descarta a fila local de sincronização pendente. */
  fun limparFila() {
    viewModelScope.launch {
      // The repository's count of deleted entries goes into the message below.
      val apagadas = withContext(Dispatchers.IO) { syncPendenteRepository.limparFila() }
      // Zera o contador exibido após a limpeza.
      _state.value =
          _state.value.copy(
              confirmacoesPendentes = 0,
              mensagem = "Fila limpa: $apagadas observação(ões) descartada(s).",
              erro = null)
    }
  }

  fun limparMensagem() {
    _state.value = _state.value.copy(mensagem = null, erro = null)
  }

  // The role is checked before the plan, so role "adm" with plano "full" gives "Adm". Plano "full"
  // gives "Full" only when the role is neither "normal" nor "adm", and every other case, including
  // a null role, gives "Oficial-drive".
  private fun perfilExibicao(role: String?, plano: String?): String =
      when {
        role == "normal" -> "Comum"
        role == "adm" -> "Adm"
        plano == "full" -> "Full"
        else -> "Oficial-drive"
      }
}
