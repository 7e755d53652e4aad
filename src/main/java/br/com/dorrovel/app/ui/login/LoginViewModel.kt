package br.com.dorrovel.app.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.dorrovel.app.domain.Licenca
import br.com.dorrovel.app.domain.repository.AuthRepository
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.LicencaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Para onde o login leva, uma vez entregue à tela. */
sealed interface LoginResultado {
    /** Login aceito e licença válida; [aviso] é a nota da licença, se houver. */
    data class Sucesso(val aviso: String?) : LoginResultado

    /** Login aceito, mas a licença não vale: vai para a tela de assinatura. */
    data object LicencaExpirada : LoginResultado
}

data class LoginState(
    val email: String = "",
    val senha: String = "",
    val carregando: Boolean = false,
    val erro: String? = null,
    val resultado: LoginResultado? = null
)

/**
 * Login por e-mail e senha, seguido da verificação de licença.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val enderecoRepository: EnderecoRepository,
    private val licencaRepository: LicencaRepository
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    fun onEmailChange(email: String) {
        _state.value = _state.value.copy(email = email, erro = null)
    }

    fun onSenhaChange(senha: String) {
        _state.value = _state.value.copy(senha = senha, erro = null)
    }

    /** Confere os campos, entra e verifica a licença. */
    fun entrar() {
        val atual = _state.value
        if (atual.carregando) return
        val email = atual.email.trim()
        val erroCampo = when {
            email.isEmpty() -> MSG_EMAIL_VAZIO
            atual.senha.isEmpty() -> MSG_SENHA_VAZIA
            else -> null
        }
        if (erroCampo != null) {
            _state.value = atual.copy(erro = erroCampo)
            return
        }
        _state.value = atual.copy(carregando = true, erro = null)
        viewModelScope.launch {
            val login = authRepository.login(email, atual.senha)
            if (login.isFailure) {
                _state.value = _state.value.copy(carregando = false, erro = MSG_LOGIN_RECUSADO)
                return@launch
            }
            // A failed check counts as not valid: the licence screen checks again.
            val licenca = licencaRepository.verificar().getOrNull()
            val resultado = if (licenca?.valido == true) {
                LoginResultado.Sucesso(avisoDaLicenca(licenca))
            } else {
                LoginResultado.LicencaExpirada
            }
            _state.value = _state.value.copy(carregando = false, resultado = resultado)
        }
    }

    /** A tela já navegou com o resultado. */
    fun resultadoConsumido() {
        _state.value = _state.value.copy(resultado = null)
    }

    companion object {
        const val MSG_EMAIL_VAZIO = "Informe o e-mail."
        const val MSG_SENHA_VAZIA = "Informe a senha."
        const val MSG_LOGIN_RECUSADO = "E-mail ou senha incorretos."

        /** O motivo enviado pelo servidor ou, no teste, os dias que faltam; senão nada. */
        fun avisoDaLicenca(licenca: Licenca): String? = licenca.motivo
            ?: if (licenca.status == Licenca.STATUS_TRIAL && licenca.diasRestantes > 0) {
                "Seu teste termina em ${licenca.diasRestantes} dia(s)."
            } else {
                null
            }
    }
}
