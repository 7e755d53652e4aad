package br.com.dorrovel.app.ui.activeRoute

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota

/**
 * Estado da execução da rota. [paradasRestantes] é a fila ainda por atender e [paradaAtual] a
 * parada de índice [paradaAtualIndex] nela (nula com a fila vazia). [totalParadas] é o tamanho da
 * fila ao carregar a rota; [entregues] e [naoEntregues] contam as decisões para o resumo.
 */
data class ActiveRouteState(
    // Rota e fila de paradas
    val rota: Rota? = null,
    val paradasRestantes: List<Endereco> = emptyList(),
    val paradaAtualIndex: Int = 0,
    val carregando: Boolean = false,
    val erro: String? = null,

    // Navegador escolhido para a execução ("waze" ou "maps"); nulo até a escolha.
    val navegador: String? = null,

    // Resumo
    val totalParadas: Int = 0,
    val entregues: Int = 0,
    val naoEntregues: Int = 0,

    // Posição atual e distância até a parada atual
    val latitude: Double? = null,
    val longitude: Double? = null,
    val distanciaTexto: String? = null,

    // Cartão de chegada
    val mostrarChegada: Boolean = false,
    val ultimoAlertaChegada: Long? = null,

    // Cada incremento pede à tela que abra a parada atual no navegador.
    val navegacaoSolicitada: Int = 0,

    // Lista de paradas e reotimização
    val listaAberta: Boolean = false,
    val reotimizando: Boolean = false,
    val paradaSelecionadaParaReotimizar: Int? = null,

    // Saída para o Login
    val logout: Boolean = false,

    // Mensagem rápida
    val mensagem: String? = null,
    val mensagemTipo: MensagemTipo = MensagemTipo.INFO
) {
    /** A parada atual, ou nula quando não resta nenhuma. */
    val paradaAtual: Endereco? get() = paradasRestantes.getOrNull(paradaAtualIndex)
}
