/*
 * Runs the repository's normalizarRotasLegadas and returns the Int count it reports.
 */
package br.com.dorrovel.app.ui.dashboard

class NormalizarRotasLegadas(private val viewModel: DashboardViewModel) {
     suspend operator fun invoke(): Int =
        viewModel.enderecoRepository.normalizarRotasLegadas()
}
