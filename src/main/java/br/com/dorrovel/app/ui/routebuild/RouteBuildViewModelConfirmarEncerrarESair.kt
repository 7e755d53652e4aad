/*
 * Closes the route being edited and then logs out. The two repository calls run in order, and a
 * failure in either one is ignored so that logout always follows.
 */
package br.com.dorrovel.app.ui.routebuild

import androidx.lifecycle.viewModelScope
import br.com.dorrovel.app.domain.RotaStatus
import kotlinx.coroutines.launch

fun RouteBuildViewModel.confirmarEncerrarESair() {
    viewModelScope.launch {
        val r = _state.value.rota
        if (r != null) {
            try {
                // Stops still marked as recorded are passed to the repository before the route is
                // closed as `CONCLUIDA` with the current time.
                enderecoRepository.marcarGravadosComoPulados(r.id)
                enderecoRepository.encerrarRota(r.id, RotaStatus.CONCLUIDA, System.currentTimeMillis())
            } catch (e: Exception) {
                // Se falhar o encerramento, ainda assim deslogamos
            }
        }
        // Runs even when there is no route or closing it failed; `logout` starts its own
        // coroutine.
        logout()
    }
}
