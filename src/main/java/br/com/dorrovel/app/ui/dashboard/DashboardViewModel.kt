/*
 * Builds the dashboard screen's state: a single StateFlow of DashboardState is the only output,
 * and each method replaces it with a copy of the current value. carregar runs at construction and
 * after a deletion; it tries two sync steps whose failures are ignored, loads the user, reads
 * local decisions and passes them to montarCards for the counts and lists. A cleanup flow
 * (abrirExclusao, definirDiasPreservar, confirmarExclusaoRotas) previews and then removes data
 * older than a cutoff taken from the days to keep, then reloads. The history panel lists routes
 * filtered by period and can open one route's stops and occurrences, with blocking work on
 * Dispatchers.IO.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import br.com.dorrovel.app.data.local.DecisaoLocalDao
import br.com.dorrovel.app.data.local.DecisaoLocalEntity
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.model.Usuario
import br.com.dorrovel.app.domain.repository.AuthRepository
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.ResultadoLimpeza
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class DashboardViewModel @Inject constructor(
    internal val authRepository: AuthRepository,
    internal val decisaoLocalDao: DecisaoLocalDao,
    internal val enderecoRepository: EnderecoRepository,
) : ViewModel() {

    /**
     * Every write copies the current value, so each coroutine changes only the fields it names and
     * leaves fields set by other coroutines in place.
     */
    private val _state = MutableStateFlow(DashboardState())
    val state: StateFlow<DashboardState> = _state.asStateFlow()

    /**
     * The first load starts when the view model is created, so the screen shows carregando right
     * away.
     */
    init { carregar() }

    fun carregar() {
        viewModelScope.launch {
            // Clearing erro stops a previous session error from showing during a reload.
            _state.value = _state.value.copy(carregando = true, erro = null)

            // Falhas de sincronização não impedem a leitura dos dados locais
            try { withContext(Dispatchers.IO) { NormalizarRotasLegadas(this@DashboardViewModel)() } } catch (e: Exception) {}
            // Each sync step has its own try, so this step still runs when the previous one threw.
            try { withContext(Dispatchers.IO) { RefreshPerfil(this@DashboardViewModel)() } } catch (e: Exception) {}

            val usuario = withContext(Dispatchers.IO) { CarregarUsuario(this@DashboardViewModel)() }
            if (usuario == null) {
                // A fresh DashboardState replaces everything, including the history panel,
                // selection and message, not just the header.
                _state.value = DashboardState(carregando = false, erro = "Sessão não encontrada")
                return@launch
            }
            val perfil = perfilExibicao(usuario)
            // The header of this load, applied to the state as it is when written: the history
            // panel, its period, the days to keep, the message and a history load that ran
            // meanwhile survive a reload. montarCards then fills the counts and lists.
            val base = { atual: DashboardState -> atual.copy(
                carregando = false,
                nome = usuario.nome.orEmpty(),
                email = usuario.email,
                cidadeUf = listOfNotNull(usuario.cidade, usuario.estado).joinToString("/"),
                perfilExibicao = perfil,
                fonte = "local",
            ) }

            try {
                val locais: List<DecisaoLocalEntity> = withContext(Dispatchers.IO) { CarregarDecisoesLocais(this@DashboardViewModel)() }

                // Each local decision becomes one item whose rotulo is "label · dd/MM/yyyy HH:mm",
                // and a blank observation becomes null.
                val itens = locais.map {
                    ItemDashboard(
                        enderecoLabel(it.logradouro, it.numero, it.bairro, it.cidade, it.estado),
                        "${rotuloTipo(it.tipo)} · ${formatarDataMs(it.criadoEm)}",
                        it.observacao.ifBlank { null },
                    )
                }

                // Only NAO_ENTREGUE and PULAR decisions are pending; the other types only count
                // toward the total and, by label, toward delivered.
                val pendentes = locais
                    .filter { setOf("NAO_ENTREGUE", "PULAR").contains(it.tipo) }
                    .map {
                        DecisaoPendente(
                            it.logradouro, it.numero, it.bairro, it.cidade, it.estado,
                            it.tipo, it.criadoEm, null, it.observacao,
                        )
                    }

                montarCards(base, itens, pendentes)
            } catch (e: Exception) {
                // The header is still applied, so name and email appear, while the counts and
                // lists keep whatever values they already had.
                _state.value = base(_state.value).copy(erro = "Erro ao carregar o histórico: ${e.message}")
            }
        }
    }

    private suspend fun montarCards(
        base: (DashboardState) -> DashboardState,
        itens: List<ItemDashboard>,
        pendentes: List<DecisaoPendente>,
    ) {
        // Each open entry pairs an Endereco, used only for its key, with the item shown in the
        // pending list.
        val abertas = withContext(Dispatchers.IO) { montarCardsAbertas() }
        // Keys join street, number and city, lowercased, and trim only the ends of the whole
        // string: "Rua A|10|Recife" and " rua a|10|RECIFE" match, but "Rua A |10|Recife" does not,
        // and bairro and UF are ignored.
        val chavesAbertas = abertas.map { chaveEndereco(it.first) }.toSet()
        val origemAbertaEntries = abertas.map { it.second }

        // Decisões pendentes cujo endereço já aparece entre os abertos não são repetidas
        val declaradosNaoAbertos = pendentes
            .filter { chave(it.logradouro, it.numero, it.cidade) !in chavesAbertas }
            .map {
                // The date comes from criadoEmIso when present, otherwise from criadoEmMs.
                ItemDashboard(
                    enderecoLabel(it.logradouro, it.numero, it.bairro, it.cidade, it.uf),
                    "${rotuloTipo(it.tipo)} · ${it.criadoEmIso?.let { iso -> formatarDataIso(iso) } ?: formatarDataMs(it.criadoEmMs)}",
                    it.observacao?.ifBlank { null },
                )
            }

        // The pendentes count is this combined size (open entries first, then undeduplicated
        // declarations), not the number of pending local decisions.
        val entriesNaoEntregue = origemAbertaEntries + declaradosNaoAbertos

        // Delivered is found by label prefix, so POSITIVO ("Cumprido positivo") and NEGATIVO
        // ("Cumprido negativo") also count, while "Não cumprido" does not.
        val entregues = itens.filter {
            it.rotulo.startsWith(rotuloTipo("ENTREGUE")) || it.rotulo.startsWith(rotuloTipo("CUMPRIDO"))
        }

        _state.value = base(_state.value).copy(
            total = itens.size,
            entregues = entregues.size,
            pendentes = entriesNaoEntregue.size,
            listaTotal = itens,
            listaEntregues = entregues,
            listaPendentes = entriesNaoEntregue,
        )
    }

    /**
     * Zero or negative timestamps give an empty date, so the label ends in "Tipo · ".
     */
    private fun formatarDataMs(ms: Long): String =
        if (ms <= 0) "" else
            try { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(ms)) } catch (e: Exception) { "" }

    /**
     * A "T" separator becomes a space and the text is cut to 16 characters (date plus hours and
     * minutes) before parsing; if parsing fails, those 16 characters are shown as they are.
     */
    private fun formatarDataIso(iso: String?): String {
        if (iso.isNullOrBlank()) return ""
        return try {
            val out = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .parse(iso.replace("T", " ").substring(0, minOf(16, iso.replace("T", " ").length)))
            out.format(parsed!!)
        } catch (e: Exception) {
            iso.take(16).replace("T", " ")
        }
    }

    /**
     * Tapping the open card closes it; tapping another one opens it in its place.
     */
    fun alternarCard(tipo: CardTipo) {
        _state.value = _state.value.copy(
            cardAberto = if (_state.value.cardAberto == tipo) null else tipo,
        )
    }

    /**
     * Opening the panel recalculates the preview for the days already chosen, so the counts match
     * the current field.
     */
    fun abrirExclusao() {
        _state.value = _state.value.copy(
            mostrandoExclusao = true, erroExclusao = null, mensagem = null,
        )
        recalcularExclusao(_state.value.diasPreservar)
    }

    fun fecharExclusao() {
        _state.value = _state.value.copy(mostrandoExclusao = false, erroExclusao = null)
    }

    /**
     * A negative value is ignored and the state is left alone; 0 keeps nothing.
     */
    fun definirDiasPreservar(dias: Int) {
        if (dias < 0) return
        _state.value = _state.value.copy(diasPreservar = dias, erroExclusao = null)
        recalcularExclusao(dias)
    }

    /**
     * Zeroing the counts keeps an old preview from showing beside an empty field.
     */
    fun diasPreservarVazio() {
        _state.value = _state.value.copy(
            rotasAExcluir = 0, registrosAExcluir = 0,
            erroExclusao = "Informe os dias a preservar (0 apaga todo o histórico)",
        )
    }

    private fun recalcularExclusao(dias: Int) {
        viewModelScope.launch {
            _state.value = _state.value.copy(calculandoExclusao = true)
            val agora = System.currentTimeMillis()
            // The cutoff uses Long arithmetic: 7 days gives 604,800,000 ms before now, and 25 days
            // (2,160,000,000 ms) would already exceed Int's range.
            val corteMs = agora - dias * 24L * 60L * 60L * 1000L
            val previa = try {
                withContext(Dispatchers.IO) {
                    this@DashboardViewModel.previa(corteMs)
                }
            } catch (e: Exception) {
                // If the preview fails, zero counts are shown beside the error.
                _state.value = _state.value.copy(erroExclusao = "Falha ao calcular a prévia: ${e.message}")
                ResultadoLimpeza()
            }
            // This runs after both branches, so calculandoExclusao is always cleared, with zero
            // counts after a failure.
            _state.value = _state.value.copy(
                calculandoExclusao = false,
                rotasAExcluir = previa.rotas,
                registrosAExcluir = previa.registros,
            )
        }
    }

    fun confirmarExclusaoRotas() {
        // The days are read when the user confirms, before the coroutine starts.
        val dias = _state.value.diasPreservar
        if (dias < 0) {
            _state.value = _state.value.copy(erroExclusao = "Informe os dias a preservar")
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(excluindoRotas = true, erroExclusao = null)
            val agora = System.currentTimeMillis()
            val corteMs = agora - dias * 24L * 60L * 60L * 1000L
            try {
                val resultado = withContext(Dispatchers.IO) {
                    LimparRotasAntigas(this@DashboardViewModel, corteMs)()
                }
                // Only nonzero counts are named: 2 routes and 0 records gives "2 rota(s)", and 2
                // and 5 give "2 rota(s) e 5 registro(s)".
                val partes = buildList {
                    if (resultado.rotas > 0) add("${resultado.rotas} rota(s)")
                    if (resultado.registros > 0) add("${resultado.registros} registro(s)")
                }.joinToString(" e ")
                _state.value = _state.value.copy(
                    mostrandoExclusao = false,
                    excluindoRotas = false,
                    mensagem = when {
                        // nada is checked before the days, so it decides the message whatever dias
                        // holds.
                        resultado.nada -> "Nada a excluir: não há rota encerrada nem registro antigo para apagar"
                        dias == 0 -> "$partes apagado(s) — histórico zerado"
                        else -> "$partes apagado(s) — preservados os últimos $dias dia(s)"
                    },
                )
                // Both reloads are launched as separate coroutines, so the counts and the history
                // list refresh in no fixed order.
                carregar()
                carregarHistorico()
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    excluindoRotas = false,
                    erroExclusao = "Falha ao excluir: ${e.message}",
                )
            }
        }
    }

    fun limparMensagem() { _state.value = _state.value.copy(mensagem = null) }

    fun logout() {
        viewModelScope.launch {
            // A logout failure is ignored; sairConfirmado is set either way, and
            // limparSairConfirmado resets it once the screen has handled it.
            try { authRepository.logout() } catch (e: Exception) {}
            _state.value = _state.value.copy(sairConfirmado = true)
        }
    }

    fun limparSairConfirmado() { _state.value = _state.value.copy(sairConfirmado = false) }

    fun alternarHistorico() {
        val abrir = !_state.value.historicoAberto
        _state.value = _state.value.copy(historicoAberto = abrir)
        // Closing the panel keeps the last list, and only opening it reloads.
        if (abrir) carregarHistorico()
    }

    fun selecionarPeriodo(periodo: PeriodoHistorico) {
        _state.value = _state.value.copy(periodoHistorico = periodo)
        carregarHistorico()
    }

    fun carregarHistorico() {
        viewModelScope.launch {
            _state.value = _state.value.copy(carregandoHistorico = true)
            val todas: List<Rota> = try {
                withContext(Dispatchers.IO) { CarregarTodasRotasHistorico(this@DashboardViewModel)() }
            } catch (e: Exception) {
                // A failure here goes to mensagem rather than erro and leaves an empty list.
                _state.value = _state.value.copy(mensagem = "Erro ao carregar o histórico: ${e.message}")
                emptyList()
            }
            val agora = System.currentTimeMillis()
            // A null cutoff means the period has no limit, so every route is kept.
            val corte = _state.value.periodoHistorico.corteMs(agora)
            // Rotas sem data de encerramento entram em qualquer período
            val lista = if (corte != null) {
                // && binds before ||, so a route is kept when closed at or after the cutoff or
                // when its date is null or 0: with corte 1000, 500 is dropped and 1500 and null
                // are kept.
                todas.filter { (it.encerradaEm ?: 0L) > 0L && (it.encerradaEm ?: 0L) >= corte || (it.encerradaEm ?: 0L) == 0L }
            } else todas
            _state.value = _state.value.copy(carregandoHistorico = false, historicoRotas = lista)
        }
    }

    fun abrirRotaHistorico(rota: Rota) {
        viewModelScope.launch {
            // The previous stops and occurrences are cleared first, so they never show under the
            // newly chosen route.
            _state.value = _state.value.copy(
                rotaSelecionada = rota, paradasSelecionadas = emptyList(),
                ocorrenciasSelecionadas = emptyList(), carregandoRotaSelecionada = true,
            )
            val paradas = try {
                withContext(Dispatchers.IO) { AbrirRotaHistoricoParadas(this@DashboardViewModel, rota)() }
            } catch (e: Exception) {
                _state.value = _state.value.copy(mensagem = "Erro ao carregar as paradas: ${e.message}")
                emptyList()
            }
            // Occurrences load after the stops; if both fail, this message replaces the first.
            val ocorrencias = try {
                withContext(Dispatchers.IO) { AbrirRotaHistoricoOcorrencias(this@DashboardViewModel, rota)() }
            } catch (e: Exception) {
                _state.value = _state.value.copy(mensagem = "Erro ao carregar as ocorrências: ${e.message}")
                emptyList()
            }
            _state.value = _state.value.copy(
                paradasSelecionadas = paradas.sortedWith(EnderecoPorReferencia()),
                ocorrenciasSelecionadas = ocorrencias,
                carregandoRotaSelecionada = false,
            )
        }
    }

    fun fecharRotaHistorico() {
        _state.value = _state.value.copy(rotaSelecionada = null, paradasSelecionadas = emptyList(), ocorrenciasSelecionadas = emptyList())
    }

    private fun perfilExibicao(u: Usuario): String {
        // Roles are compared as exact strings; any other role falls back to plano, where null
        // counts as "drive" and only "full" gives "Full".
        if (u.role == "normal") return "Comum"
        if (u.role == "adm") return "Adm"
        return if ((u.plano ?: "drive") == "full") "Full" else "Oficial-drive"
    }

    /**
     * Unknown types are shown as their raw code.
     */
    private fun rotuloTipo(tipo: String): String = when (tipo) {
        "ENTREGUE" -> "Entregue"
        "NAO_CUMPRIDO" -> "Não cumprido"
        "PULAR" -> "Pulada"
        "NAO_ENTREGUE" -> "Não entregue"
        "CUMPRIDO" -> "Cumprido"
        "POSITIVO" -> "Cumprido positivo"
        "NEGATIVO" -> "Cumprido negativo"
        else -> tipo
    }

    /**
     * Blank parts are dropped from the locality: ("", "", "Centro", "", "SP") gives "Endereço não
     * informado, s/n — Centro · SP".
     */
    internal fun enderecoLabel(logr: String, num: String, bairro: String, cidade: String, uf: String): String {
        val rua = logr.ifBlank { "Endereço não informado" }
        val n = num.ifBlank { "s/n" }
        val local = listOf(bairro, cidade, uf).filter { it.isNotBlank() }.joinToString(" · ")
        return "$rua, $n" + if (local.isNotBlank()) " — $local" else ""
    }

    private fun chaveEndereco(e: Endereco): String = chave(e.logradouro, e.numero, e.cidade)
    private fun chave(logr: String, num: String, cidade: String): String =
        "$logr|$num|$cidade".lowercase().trim()
}
