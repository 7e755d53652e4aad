/*
 * Calls the auth repository's refreshProfile and gives the caller nothing back.
 */
package br.com.dorrovel.app.ui.dashboard

class RefreshPerfil(private val viewModel: DashboardViewModel) {
     suspend operator fun invoke() {
        viewModel.authRepository.refreshProfile()
    }
}
