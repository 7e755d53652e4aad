package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.model.Usuario

class CarregarUsuario(private val viewModel: DashboardViewModel) {
     /**
      * Null when there is no session, as getSession gives it; callers check for null.
      */
     suspend operator fun invoke(): Usuario? =
        viewModel.authRepository.getSession()
}
