/*
 * Returns whatever list the view model's local decision DAO gives from its todas query.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.data.local.DecisaoLocalEntity

class CarregarDecisoesLocais(private val viewModel: DashboardViewModel) {
     suspend operator fun invoke(): List<DecisaoLocalEntity> =
        viewModel.decisaoLocalDao.todas()
}
