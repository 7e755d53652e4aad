package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Rota

class CarregarTodasRotasHistorico(private val viewModel: DashboardViewModel) {
     suspend operator fun invoke(): List<Rota> {
        // Normaliza rotas legadas antes de listar o histórico; falhas são ignoradas.
        try {
            viewModel.enderecoRepository.normalizarRotasLegadas()
        } catch (e: Exception) { /* best-effort */ }
        // Listing still runs when normalization threw, so history may include routes left
        // unnormalized.
        return viewModel.enderecoRepository.listarRotasHistorico()
    }
}
