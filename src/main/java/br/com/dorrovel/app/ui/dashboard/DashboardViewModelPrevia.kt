/*
 * Previews a cleanup by passing the cutoff to the repository's contarAntigos count.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.repository.ResultadoLimpeza

internal suspend fun DashboardViewModel.previa(corte: Long): ResultadoLimpeza =
    enderecoRepository.contarAntigos(corte)
