package br.com.dorrovel.app

import android.app.Application
import android.util.Log
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.repository.SyncPendenteRepository
import br.com.dorrovel.app.ui.chegada.ChegadaEventos
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@HiltAndroidApp(Application::class)
class DorroVelApp : Hilt_DorroVelApp() {

    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var syncPendenteRepository: SyncPendenteRepository

    override fun onCreate() {
        // Must run first: Hilt injects the @Inject fields inside super.onCreate(), and reading
        // them earlier throws.
        super.onCreate()

        // Passa a observar eventos de chegada enquanto o app esta em primeiro plano.
        ChegadaEventos.observarPrimeiroPlano()

        // Envia ao servidor, em segundo plano, as observacoes guardadas localmente.
        prepararFilaDeObservacoes()
    }

    /**
     * Ao iniciar o app, tenta mandar as observacoes que ficaram na fila.
     * Sem login nao envia (so conta). Roda no IO para nao travar a inicializacao.
     */
    private fun prepararFilaDeObservacoes() {
        // Nothing cancels this scope, so sending may keep running after onCreate returns.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val pendentes = syncPendenteRepository.contar()
                if (pendentes > 0) {
                    Log.i(TAG, "fila: $pendentes aguardando envio")
                }
                // Counting and logging happen even without a session; only sending needs a login.
                if (!sessionManager.isLoggedIn()) return@launch
                val sucesso = syncPendenteRepository.processarFila()
                if (sucesso > 0) {
                    Log.i(TAG, "fila: $sucesso observacao(oes) enviada(s)")
                }
            } catch (e: Exception) {
                // Failures are only logged, so a send error never crashes app startup.
                Log.w(TAG, "fila: falha ao preparar (${e.message})")
            }
        }
    }

    companion object {
        private const val TAG = "DorroVel/feedback"
    }
}
