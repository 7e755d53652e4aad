/*
 * Builds dashboard cards for open stops: pending addresses, then active-route stops still NOVO or
 * GRAVADO, each paired with its address label and origin text.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.StatusParada

internal suspend fun DashboardViewModel.montarCardsAbertas(): List<Pair<Endereco, ItemDashboard>> {
    // Failures in either lookup yield an empty list or no route, so the cards still render.
    val relPendentes = try { enderecoRepository.getPendentes() } catch (_: Exception) { emptyList() }
    val rotaAtiva = try { enderecoRepository.getRotaAtiva() } catch (_: Exception) { null }
    val paradasAbertas = (rotaAtiva?.paradas ?: emptyList()).filter {
        it.status == StatusParada.NOVO || it.status == StatusParada.GRAVADO
    }
    return relPendentes.map { e ->
        val tag = if (e.status == StatusParada.NAO_ENTREGUE) "não entregue" else "pulada"
        e to ItemDashboard(
            enderecoLabel(e.logradouro, e.numero, e.bairro, e.cidade, e.estado),
            "Remanescente — $tag"
        )
    } + paradasAbertas.map { e ->
        e to ItemDashboard(
            enderecoLabel(e.logradouro, e.numero, e.bairro, e.cidade, e.estado),
            "Rota ativa — a entregar"
        )
    }
}
