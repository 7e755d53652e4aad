/*
 * Holds, in one immutable value, everything the dashboard screen shows: header profile data,
 * summary counts with their item lists, the open card, the old-route deletion flow, the route
 * history, and one selected historical route with its stops and occurrences. As a data class, it
 * is changed by copying it with new field values.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.repository.OcorrenciaRota

/**
 * A default-built instance starts with carregando true and every count and list empty, so the
 * screen begins in a loading state; diasPreservar starts at 365 and the history period at
 * MES_ATUAL, while erro, erroExclusao, mensagem, cardAberto and rotaSelecionada stay null until
 * set.
 */
data class DashboardState(
    // Header / resumo
    val carregando: Boolean = true,
    val erro: String? = null,
    val nome: String = "",
    val email: String = "",
    val cidadeUf: String = "",
    val perfilExibicao: String = "",
    val fonte: String = "local",

    // Resumo (cards)
    val total: Int = 0,
    val entregues: Int = 0,
    val pendentes: Int = 0,

    // Listas detalhadas
    val listaTotal: List<ItemDashboard> = emptyList(),
    val listaEntregues: List<ItemDashboard> = emptyList(),
    val listaPendentes: List<ItemDashboard> = emptyList(),

    // Card aberto
    val cardAberto: CardTipo? = null,

    // Exclusão (gestão de dados)
    val mostrandoExclusao: Boolean = false,
    val diasPreservar: Int = 365,
    val rotasAExcluir: Int = 0,
    val registrosAExcluir: Int = 0,
    val calculandoExclusao: Boolean = false,
    val excluindoRotas: Boolean = false,
    val erroExclusao: String? = null,
    val mensagem: String? = null,
    val sairConfirmado: Boolean = false,

    // históricos de rotas
    val historicoAberto: Boolean = false,
    val carregandoHistorico: Boolean = false,
    val periodoHistorico: PeriodoHistorico = PeriodoHistorico.MES_ATUAL,
    val historicoRotas: List<Rota> = emptyList(),

    // detalhe de uma rota histórica
    val rotaSelecionada: Rota? = null,
    val paradasSelecionadas: List<Endereco> = emptyList(),
    val ocorrenciasSelecionadas: List<OcorrenciaRota> = emptyList(),
    val carregandoRotaSelecionada: Boolean = false,
)
