/*
 * Passes the corte value fixed at construction to the repository's limparAntigos and returns the
 * ResultadoLimpeza it gives back.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.repository.ResultadoLimpeza

class LimparRotasAntigas(private val viewModel: DashboardViewModel,private val corte: Long) {
     suspend operator fun invoke(): ResultadoLimpeza =
        viewModel.enderecoRepository.limparAntigos(corte)
}
