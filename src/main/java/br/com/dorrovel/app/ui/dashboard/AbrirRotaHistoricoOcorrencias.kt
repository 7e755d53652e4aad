/*
 * Fetches the occurrence list for one route, looked up by the route's id, through the view model's
 * endereco repository.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.repository.OcorrenciaRota

class AbrirRotaHistoricoOcorrencias(private val viewModel: DashboardViewModel, private val rota: Rota) {
     suspend operator fun invoke(): List<OcorrenciaRota> =
        viewModel.enderecoRepository.ocorrenciasDaRota(rota.id)
}
