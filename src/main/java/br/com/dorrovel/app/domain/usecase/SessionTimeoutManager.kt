package br.com.dorrovel.app.domain.usecase

import android.content.Context
import android.os.SystemClock
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.di.IoDispatcher
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Encerra a sessão por inatividade.
 *
 * Cada toque do motorista ([registrarAtividade], chamado pela MainActivity) renova o prazo.
 * Passados [TIMEOUT_MS] sem atividade, com alguém logado e fora de uma rota ativa, a sessão é
 * limpa e [timeoutDisparado] vira `true`; o grafo de navegação volta ao login e chama
 * [confirmarTimeoutProcessado]. Durante uma rota ativa ([setActiveRoute]) o prazo não corre.
 *
 * O relógio é o [SystemClock.elapsedRealtime], conferido a cada [INTERVALO_VERIFICACAO_MS].
 */
@Singleton
class SessionTimeoutManager @Inject constructor(
    @ApplicationContext context: Context,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val sessionManager: SessionManager
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    private val _timeoutDisparado = MutableStateFlow(false)

    /** `true` quando a sessão expirou e a tela ainda não voltou ao login. */
    val timeoutDisparado: StateFlow<Boolean> = _timeoutDisparado.asStateFlow()

    @Volatile private var rotaAtiva = false
    @Volatile private var ultimaAtividade = SystemClock.elapsedRealtime()

    init {
        scope.launch {
            while (isActive) {
                delay(INTERVALO_VERIFICACAO_MS)
                verificarInatividade()
            }
        }
    }

    /** Registra uma interação do motorista: o prazo recomeça. */
    fun registrarAtividade() {
        ultimaAtividade = SystemClock.elapsedRealtime()
    }

    /** Marca se a tela atual é uma rota ativa; enquanto for, não há timeout. */
    fun setActiveRoute(ativa: Boolean) {
        rotaAtiva = ativa
        registrarAtividade()
    }

    /** O timeout já levou ao login: baixa a marca e recomeça o prazo. */
    fun confirmarTimeoutProcessado() {
        _timeoutDisparado.value = false
        registrarAtividade()
    }

    private fun verificarInatividade() {
        if (rotaAtiva || _timeoutDisparado.value) return
        if (SystemClock.elapsedRealtime() - ultimaAtividade < TIMEOUT_MS) return
        try {
            if (!sessionManager.isLoggedIn()) return
            sessionManager.limparSessao()
        } catch (_: Exception) {
            return
        }
        _timeoutDisparado.value = true
    }

    companion object {
        /** Inatividade que encerra a sessão: 30 minutos. */
        const val TIMEOUT_MS = 30 * 60 * 1000L

        /** Intervalo entre as conferências do prazo. */
        const val INTERVALO_VERIFICACAO_MS = 1_000L
    }
}
