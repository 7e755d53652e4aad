package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.model.Usuario

class CarregarUsuario(private val viewModel: DashboardViewModel) {
     /**
      * Declared non-null, so callers always get a Usuario and never check for null.
      */
     suspend operator fun invoke(): Usuario=
        viewModel.authRepository.getSession()
}
