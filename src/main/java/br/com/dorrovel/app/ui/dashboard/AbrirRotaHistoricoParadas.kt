/*
 * Loads one route's stops from the repository by the route's id.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota

class  AbrirRotaHistoricoParadas(private val viewModel: DashboardViewModel,private val rota: Rota) {
     /**
      * When the repository finds no route, this returns an empty list instead of null.
      */
     suspend operator fun invoke(): List<Endereco> =
        viewModel.enderecoRepository.getRota(rota.id)?.paradas ?: emptyList()
}
