package br.com.dorrovel.app.ui.activeRoute

import br.com.dorrovel.app.domain.RotaStatus

suspend fun ActiveRouteViewModel.encerrarESair(rotaId: String?) {
    if (rotaId == null) return
    // Runs before encerrarRota, so addresses are updated before the route closes as CONCLUIDA.
    enderecoRepository.marcarGravadosComoPulados(rotaId)
    enderecoRepository.encerrarRota(rotaId, RotaStatus.CONCLUIDA, System.currentTimeMillis())
}
