package br.com.dorrovel.app.ui.activeRoute

import br.com.dorrovel.app.domain.RotaStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActiveRouteViewModel.finalizarRota(rotaId: String, callback: (() -> Unit)?) {
    try {
        withContext(Dispatchers.IO) {
            enderecoRepository.marcarGravadosComoPulados(rotaId)
            enderecoRepository.encerrarRota(rotaId, RotaStatus.CONCLUIDA, System.currentTimeMillis())
        }
    } catch (e: Exception) {
        // Ignore
    }
    // Runs whether or not the repository calls succeeded, because any exception above is
    // swallowed.
    callback?.invoke()
}
