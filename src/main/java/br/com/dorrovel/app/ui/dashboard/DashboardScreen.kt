/*
 * Renders the home screen of a route-and-stop app from the DashboardState that DashboardViewModel
 * exposes, picking one of three bodies: a loading spinner, an error panel with retry, or a lazy
 * list. The list holds the greeting, account actions, the start button, an optional message, three
 * count cards, the history card and the list of whichever card is open. The logout confirmation is
 * driven by local state, while the route-history dialog and the old-route deletion dialog are
 * driven only by state fields and report back through view-model calls. Navigation leaves through
 * the lambda parameters, and onSair fires only after the view model raises sairConfirmado. Helpers
 * at the end build status labels, colours and dates in the São Paulo time zone.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.domain.repository.OcorrenciaRota
import br.com.dorrovel.app.ui.theme.ModoTema
import br.com.dorrovel.app.ui.theme.ThemeManager
import kotlinx.coroutines.delay

@Composable
fun DashboardScreen(
    onProximaTela: () -> Unit,
    onEditar: () -> Unit,
    onAlterarSenha: () -> Unit,
    onPreferencias: () -> Unit,
    onSair: () -> Unit,
    themeManager: ThemeManager,
    viewModel: DashboardViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so it pauses while the screen is not at least STARTED.
    // Each new DashboardState emission recomposes everything below that reads it.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Plain remember keeps this only while the composable stays in composition, so a configuration
    // change closes the dialog. Both the error panel's Sair button and the actions row set it to
    // true, and only the dialog's buttons and dismiss set it back to false.
    var confirmandoSair by remember { mutableStateOf(false) }

    // O feedback some sozinho apos alguns segundos
    LaunchedEffect(state.mensagem) {
        // The effect is keyed on the message text. A different message cancels the running delay
        // and starts a fresh 4000 ms countdown. A message cleared early, for example by tapping
        // MensagemCard, cancels the pending delay because the key changes to null. The same text
        // emitted twice keeps the old countdown, because the key is equal.
        if (state.mensagem != null) {
            delay(4000)
            viewModel.limparMensagem()
        }
    }

    // Saida confirmada pelo ViewModel: consome o sinal e avisa quem chamou.
    LaunchedEffect(state.sairConfirmado) {
        // The flag is cleared before onSair runs. If the screen re-enters composition, a fresh
        // launch of this effect then sees false and does not navigate a second time for the same
        // signal.
        if (state.sairConfirmado) {
            viewModel.limparSairConfirmado()
            onSair()
        }
    }

    // The top bar has an empty title, and its only action is the theme toggle. Both the bar and
    // the Scaffold use the background colour, so the bar does not stand out from the page.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {

                },
                actions = {
                    AlternarTema(themeManager)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        when {
            // The branch order matters. carregando wins even when erro is also set, and the
            // content list shows only when neither applies.
            state.carregando -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "Carregando seus registros...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            // state.erro is read again inside the panel, so the elvis below gives Text a non-null
            // String even though this branch already checked it.
            state.erro != null -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text("⚠️", fontSize = 40.sp)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        state.erro ?: "",
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(16.dp))
                    // Retry calls viewModel.carregar(), and the flags the view model emits then
                    // choose which branch renders next. The Sair button below only opens the
                    // shared confirmation dialog; it does not log out directly.
                    Button(onClick = { viewModel.carregar() }) { Text("Tentar novamente") }
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(onClick = { confirmandoSair = true }) { Text("Sair") }
                }
            }

            else -> {
                // The list order is fixed: summary, actions, start button, optional message, count
                // cards, history card, then the selected list section. The contentPadding and
                // spacedBy values give every item a 16.dp margin and 12.dp gaps.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    item {
                        ResumoGeral(state)
                    }

                    item {
                        AcoesPrincipais(
                            onEditar = onEditar,
                            onAlterarSenha = onAlterarSenha,
                            onPreferencias = onPreferencias,
                            viewModel = viewModel,
                            onSairPedido = { confirmandoSair = true },
                        )
                    }

                    item {
                        BotaoIniciarCorrida(onProximaTela)
                    }

                    // The message item exists only while mensagem is non-null. Its appearance
                    // pushes the count cards and everything after them down by one slot.
                    state.mensagem?.let { mensagem ->
                        item { MensagemCard(viewModel, mensagem) }
                    }

                    item { CartoesContagem(state, viewModel) }

                    item { CartaoHistorico(state, viewModel) }

                    // The open card chooses the source list. null yields an empty list, and the
                    // check below skips the whole section, so the empty-list placeholder is never
                    // shown when no card is open.
                    val lista = when (state.cardAberto) {
                        CardTipo.TOTAL -> state.listaTotal
                        CardTipo.ENTREGUES -> state.listaEntregues
                        CardTipo.PENDENTES -> state.listaPendentes
                        null -> emptyList()
                    }
                    val tituloLista = when (state.cardAberto) {
                        CardTipo.TOTAL -> "Todas as decisões"
                        CardTipo.ENTREGUES -> "Entregues"
                        CardTipo.PENDENTES -> "Pendentes"
                        null -> ""
                    }
                    // With a card open, the title is always shown. An empty list then shows
                    // VazioLista. Otherwise each entry becomes an item keyed only by its position.
                    if (state.cardAberto != null) {
                        item { TituloLista(tituloLista) }
                        if (lista.isEmpty()) {
                            item { VazioLista() }
                        } else {
                            items(lista.size) { i -> ItemLista(lista[i]) }
                        }
                    }
                }
            }
        }
    }

    // Confirmação do botão "Sair" direto do Início
    if (confirmandoSair) {
        // Dismissing outside the dialog or pressing Cancel only hides it. Confirming hides it and
        // calls logout, and navigation then waits for the sairConfirmado effect above rather than
        // happening here.
        AlertDialog(
            onDismissRequest = { confirmandoSair = false },
            icon = { Icon(Icons.AutoMirrored.Filled.ExitToApp, null) },
            title = { Text("Sair da conta?") },
            text = {
                Text("Sua lista local será excluída. Para entrar de novo você precisará do login na nuvem.")
            },
            confirmButton = {
                Button(
                    onClick = {
                        confirmandoSair = false
                        viewModel.logout()
                    }
                ) { Text("Sair e excluir") }
            },
            dismissButton = {
                TextButton(onClick = { confirmandoSair = false }) { Text("Cancelar") }
            }
        )
    }

    // Detalhes de uma rota do histórico
    state.rotaSelecionada?.let { rota ->
        DialogRotaHistorico(
            rota = rota,
            paradas = state.paradasSelecionadas,
            ocorrencias = state.ocorrenciasSelecionadas,
            carregando = state.carregandoRotaSelecionada,
            onFechar = viewModel::fecharRotaHistorico
        )
    }

    // The dialog is shown purely from state.mostrandoExclusao. Opening goes through
    // viewModel.abrirExclusao and closing through fecharExclusao.
    if (state.mostrandoExclusao) {
        // The field text is keyed on diasPreservar, so whenever the view model's value changes the
        // text is rebuilt from it. For example, typing "007" when the stored value was 30 sends 7,
        // the key changes, and the field shows "7". Clearing the field calls diasPreservarVazio
        // instead, and leaves the text empty unless that changes diasPreservar.
        var diasTexto by remember(state.diasPreservar) {
            mutableStateOf(state.diasPreservar.toString())
        }
        // Dismissing by tapping outside is ignored while excluindoRotas is true, so the dialog
        // cannot vanish mid-deletion. The Cancel button is disabled for the same reason.
        AlertDialog(
            onDismissRequest = { if (!state.excluindoRotas) viewModel.fecharExclusao() },
            shape = RoundedCornerShape(20.dp),
            icon = {
                Icon(Icons.Default.Delete, null, tint = MaterialTheme.colorScheme.error)
            },
            title = { Text("Excluir rotas antigas", fontWeight = FontWeight.Bold) },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        "As rotas encerradas mais antigas que o prazo escolhido são apagadas, " +
                            "com as paradas e os registros delas.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(14.dp))
                    // onValueChange keeps only digits and at most five of them. So "12a3" becomes
                    // "123", a pasted "1234567" becomes "12345", and toInt() never sees more than
                    // 99999, which fits an Int.
                    OutlinedTextField(
                        value = diasTexto,
                        onValueChange = { novo ->
                            val limpo = novo.filter { it.isDigit() }.take(5)
                            diasTexto = limpo
                            if (limpo.isEmpty()) viewModel.diasPreservarVazio()
                            else viewModel.definirDiasPreservar(limpo.toInt())
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Manter rotas dos últimos") },
                        placeholder = { Text("0") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        isError = state.erroExclusao != null,
                        supportingText = {
                            val erro = state.erroExclusao
                            when {
                                // A validation error takes precedence over the hints. 0 deletes
                                // every closed route, whatever its age.
                                erro != null -> Text(erro)
                                // The hints apply only when there is no validation error. A
                                // positive value shows the cut-off date computed by diasAtras; for
                                // example, 30 gives the date 30 days before now.
                                state.diasPreservar == 0 -> Text("0 = apagar todo o histórico")
                                else -> Text(
                                    "Dia ${diasAtras(state.diasPreservar)} até hoje"
                                )
                            }
                        }
                    )
                    Spacer(Modifier.height(14.dp))
                    // The red box shows counts taken directly from state. This screen never
                    // computes them; it only displays whatever rotasAExcluir and registrosAExcluir
                    // currently hold.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.errorContainer
                    ) {
                        val rotasAExcluir = state.rotasAExcluir
                        val registrosAExcluir = state.registrosAExcluir
                        Text(
                            "Serão excluídas $rotasAExcluir rota(s)\n" +
                                "e $registrosAExcluir registro(s) — isso não pode " +
                                "ser desfeito.",
                            modifier = Modifier.padding(12.dp),
                            color = MaterialTheme.colorScheme.onErrorContainer,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    // A rota em execucao e as pendencias sao inviolaveis.
                    Text(
                        "A rota em execução e as pendências (não entregues/puladas) " +
                            "NÃO são tocadas.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = { viewModel.confirmarExclusaoRotas() },
                    enabled = !state.excluindoRotas && !state.calculandoExclusao &&
                        (state.rotasAExcluir + state.registrosAExcluir) > 0 &&
                        state.erroExclusao == null,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError
                    )
                ) {
                    // The button is enabled only when no deletion or count calculation is running,
                    // at least one route or registro would go, and erroExclusao is null. For
                    // example, 0 routes and 3 registros still enables it. While excluindoRotas is
                    // true, a small spinner replaces the label and the button stays disabled.
                    if (state.excluindoRotas) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onError
                        )
                    } else {
                        // The counts appear whenever anything would be deleted, including the case
                        // where only registros are affected.
                        Text(
                            if ((state.rotasAExcluir + state.registrosAExcluir) > 0) {
                                "Excluir ${state.rotasAExcluir} rota(s) e ${state.registrosAExcluir} registro(s)"
                            } else {
                                "Excluir"
                            }
                        )
                    }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = viewModel::fecharExclusao,
                    enabled = !state.excluindoRotas
                ) { Text("Cancelar") }
            }
        )
    }
}

/** Acao secundaria do topbar: outlined neutra ou destrutiva (vermelha). */
@Composable
fun AcaoTopo(
    rotulo: String,
    icone: androidx.compose.ui.graphics.vector.ImageVector,
    onClick: () -> Unit,
    destrutiva: Boolean = false
) {
    // The shape, padding and Row content are built once and passed to either button type. This
    // keeps the destructive and neutral variants identical in size and layout, differing only in
    // colours and border.
    val forma = RoundedCornerShape(12.dp)
    val paddings = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    val conteudo: @Composable RowScope.() -> Unit = {
        Icon(icone, null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(rotulo, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
    // Destructive actions use a filled button in the error colours. Neutral ones use the outlined
    // default, so both red actions in AcoesPrincipais stand out from the other three.
    if (destrutiva) {
        Button(
            onClick = onClick,
            shape = forma,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError
            ),
            contentPadding = paddings,
            content = conteudo
        )
    } else {
        OutlinedButton(onClick = onClick, shape = forma, contentPadding = paddings, content = conteudo)
    }
}


/**
 * A fixed-height tappable count tile. The aberto flag switches it between the highlighted colours
 * and the neutral ones.
 */
@Composable
private fun CardContagem(
    rotulo: String,
    valor: Int,
    cor: Color,
    aberto: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When open, the fill is the card's colour at 0.18 alpha and the border is the full colour.
    // When closed, the fill is surfaceVariant at half alpha and the border is outlineVariant. The
    // border stays 1.5.dp in both cases, so toggling does not shift the layout.
    Card(
        modifier = modifier
            .clickable(onClick = onClick)
            .height(96.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (aberto) cor.copy(alpha = 0.18f)
            else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        ),
        border = BorderStroke(
            1.5.dp,
            if (aberto) cor else MaterialTheme.colorScheme.outlineVariant
        )
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The number is drawn in the tile's own colour whether open or not, so colour
            // identifies the tile even when it is closed.
            Text(
                valor.toString(),
                color = cor,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            Text(rotulo, style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

// ─────────────────────────────────────────────────────────── histórico


/* ── helpers: status / ocorrência / data BR ──────────────────────────────── */

internal fun rotuloStatusRota(status: RotaStatus): String = when (status) {
    // The when has no else branch, so adding a RotaStatus constant stops compilation until a label
    // is added here. corStatusRota and rotuloStatusParada follow the same rule for their enums.
    RotaStatus.CONCLUIDA -> "Concluída"
    RotaStatus.SUBSTITUIDA -> "Substituída"
    RotaStatus.DESCARTADA -> "Descartada"
    RotaStatus.ATIVA -> "Ativa"
}

/**
 * Every status maps to a base colour at 0.18 alpha, meant as a light background tint rather than a
 * text colour.
 */
fun corStatusRota(status: RotaStatus): Color = when (status) {
    RotaStatus.CONCLUIDA -> Color(0xFF10B981).copy(alpha = 0.18f)
    RotaStatus.SUBSTITUIDA -> Color(0xFFF59E0B).copy(alpha = 0.18f)
    RotaStatus.DESCARTADA -> Color(0xFFEF4444).copy(alpha = 0.18f)
    RotaStatus.ATIVA -> Color(0xFF3B82F6).copy(alpha = 0.18f)
}

/**
 * Only ENTREGUE, NAO_ENTREGUE and PULADO get outcome symbols. GRAVADO and NOVO share a bullet,
 * which marks a stop that has no recorded outcome.
 */
private fun rotuloStatusParada(status: StatusParada): String = when (status) {
    StatusParada.ENTREGUE -> "✅ Entregue"
    StatusParada.NAO_ENTREGUE -> "❌ Não entregue"
    StatusParada.PULADO -> "⏭️ Pulada"
    StatusParada.GRAVADO -> "• Na rota"
    StatusParada.NOVO -> "• Nova"
}

/** Traduz o tipo da ocorrência (ENTREGUE/PULAR/NAO_ENTREGUE). */
private fun rotuloTipoOcorrencia(tipo: String): String = when (tipo.uppercase()) {
    "ENTREGUE" -> "Entregue"
    "PULAR" -> "Pulada"
    "NAO_ENTREGUE" -> "Não entregue"
    else -> tipo
}

/** Data/hora no padrão brasileiro (dd/MM/yyyy HH:mm) no fuso de Brasília. */
fun formatarDataHora(epochMillis: Long): String = try {
    // A new formatter is built on each call, with a Brazilian Portuguese locale and the São Paulo
    // zone set explicitly. The output therefore does not depend on the device's time zone. Any
    // exception turns into an empty string rather than propagating into the dialog.
    val formato = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale("pt", "BR"))
    formato.timeZone = java.util.TimeZone.getTimeZone("America/Sao_Paulo")
    formato.format(java.util.Date(epochMillis))
} catch (_: Exception) {
    ""
}

@Composable
private fun DialogRotaHistorico(
    rota: Rota,
    paradas: List<Endereco>,
    ocorrencias: List<OcorrenciaRota>,
    carregando: Boolean,
    onFechar: () -> Unit
) {
    // The three counts cover only the stop statuses ENTREGUE, NAO_ENTREGUE and PULADO. Stops in
    // GRAVADO or NOVO count in none of them, so the counts can add up to less than paradas.size.
    val entregues = paradas.count { it.status == StatusParada.ENTREGUE }
    val naoEntregues = paradas.count { it.status == StatusParada.NAO_ENTREGUE }
    val puladas = paradas.count { it.status == StatusParada.PULADO }

    AlertDialog(
        onDismissRequest = onFechar,
        shape = RoundedCornerShape(20.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        title = {
            Column {
                Text(rota.nome, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                // The subtitle appends the closing time only when encerradaEm is non-null;
                // otherwise it shows just the status label, for example "Ativa".
                Text(
                    rotuloStatusRota(rota.status) + (rota.encerradaEm?.let {
                        " · encerrada em ${formatarDataHora(it)}"
                    } ?: ""),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        },
        text = {
            if (carregando) {
                // While carregando is true, this row replaces the whole body, including the
                // counts, so stale paradas from a previous selection are not shown.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                    Text("Carregando a rota…", fontSize = 12.sp)
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                ) {
                    Text(
                        "$entregues entregue(s) · $naoEntregues não entregue(s) · $puladas pulada(s)",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.height(10.dp))
                    // The empty notice appears only for an empty list. The forEach below then
                    // draws nothing, leaving just the counts line reading "0 entregue(s)…" above
                    // the notice.
                    if (paradas.isEmpty()) {
                        Text(
                            "Sem paradas registradas para esta rota.",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    paradas.forEach { endereco ->
                        val ocorrencia = ocorrencias.firstOrNull { it.referencia == endereco.referencia }
                        Column(Modifier.padding(vertical = 6.dp)) {
                            Text(
                                "${endereco.referencia}. ${endereco.logradouro}, ${endereco.numero}",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Text(
                                "${endereco.bairro} · ${endereco.cidade}/${endereco.estado}",
                                fontSize = 11.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            Text(
                                rotuloStatusParada(endereco.status) +
                                    (endereco.entregueEm?.let { " · ${formatarDataHora(it)}" } ?: ""),
                                fontSize = 11.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // An occurrence with a blank observacao adds no line at all, so its
                            // type label appears only next to a note.
                            ocorrencia?.let {
                                if (it.observacao.isNotBlank()) {
                                    Text(
                                        "📝 ${it.observacao} (${rotuloTipoOcorrencia(it.tipo)})",
                                        fontSize = 11.sp,
                                        color = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                        }
                        // A divider follows every stop, including the last one.
                        HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onFechar) { Text("Fechar") } }
    )
}

// ─────────────────────────────────────────────────────────── partes do Início

/** Troca de tema na barra do Início: alterna entre escuro e claro. */
@Composable
fun AlternarTema(themeManager: ThemeManager) {
    // The mode is collected from the ThemeManager's flow, so the label updates as soon as
    // alternar() changes it.
    val modo by themeManager.modo.collectAsStateWithLifecycle()
    TextButton(onClick = { themeManager.alternar() }) {
        // The label names the mode that a tap switches to. Dark mode shows "☀ Claro", and any
        // other mode value shows "☾ Escuro".
        Text(if (modo == ModoTema.ESCURO) "☀ Claro" else "☾ Escuro")
    }
}

/** Cabeçalho com o usuário da sessão, a localidade e o perfil. */
@Composable
private fun ResumoGeral(state: DashboardState) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            "Olá, ${state.nome.ifBlank { state.email }}",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Text(state.email, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        // Blank pieces are dropped before joining. The "dados " piece always has its literal
        // prefix, so it always survives, even when fonte is empty. For example, a blank cidadeUf
        // and perfilExibicao with fonte "local" gives just "dados local".
        Text(
            listOf(state.cidadeUf, state.perfilExibicao, "dados ${state.fonte}")
                .filter { it.isNotBlank() }.joinToString(" · "),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }
}

/** Ações da conta: perfil, senha, preferências, exclusão de rotas antigas e saída. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AcoesPrincipais(
    onEditar: () -> Unit,
    onAlterarSenha: () -> Unit,
    onPreferencias: () -> Unit,
    viewModel: DashboardViewModel,
    onSairPedido: () -> Unit,
) {
    // FlowRow wraps the five buttons onto extra rows on narrow screens, keeping 8.dp gaps in both
    // directions.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        AcaoTopo("Editar perfil", Icons.Default.Edit, onEditar)
        AcaoTopo("Alterar senha", Icons.Default.Lock, onAlterarSenha)
        AcaoTopo("Preferências", Icons.Default.Settings, onPreferencias)
        // This button only asks the view model to open the deletion dialog. The dialog itself
        // appears once state.mostrandoExclusao is true.
        AcaoTopo("Excluir rotas antigas", Icons.Default.Delete, viewModel::abrirExclusao, destrutiva = true)
        // Sair here only raises the local confirmation through onSairPedido. Logging out happens
        // only after the dialog is confirmed.
        AcaoTopo("Sair", Icons.AutoMirrored.Filled.ExitToApp, onSairPedido, destrutiva = true)
    }
}

/** Botão principal que deixa o Início rumo à montagem da corrida. */
@Composable
private fun BotaoIniciarCorrida(onProximaTela: () -> Unit) {
    Button(
        onClick = onProximaTela,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(12.dp)
    ) {
        Icon(Icons.Default.PlayArrow, null)
        Spacer(Modifier.width(8.dp))
        Text("Iniciar corrida", fontWeight = FontWeight.Bold)
    }
}

/** Resultado da última ação; um toque o dispensa. */
@Composable
private fun MensagemCard(viewModel: DashboardViewModel, mensagem: String) {
    // Tapping clears the message at once. Because the auto-hide effect is keyed on the message,
    // this also cancels its pending delay.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { viewModel.limparMensagem() },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
    ) {
        Text(
            mensagem,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/** Os três cartões de contagem; o toque abre ou fecha a lista do cartão. */
@Composable
private fun CartoesContagem(state: DashboardState, viewModel: DashboardViewModel) {
    // The three tiles share the width equally through weight(1f). Each tap goes to alternarCard
    // with its own CardTipo, and state.cardAberto decides which tile is highlighted and which list
    // the screen shows.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CardContagem("Total", state.total, MaterialTheme.colorScheme.primary,
            state.cardAberto == CardTipo.TOTAL, { viewModel.alternarCard(CardTipo.TOTAL) }, Modifier.weight(1f))
        CardContagem("Entregues", state.entregues, Color(0xFF10B981),
            state.cardAberto == CardTipo.ENTREGUES, { viewModel.alternarCard(CardTipo.ENTREGUES) }, Modifier.weight(1f))
        CardContagem("Pendentes", state.pendentes, Color(0xFFF59E0B),
            state.cardAberto == CardTipo.PENDENTES, { viewModel.alternarCard(CardTipo.PENDENTES) }, Modifier.weight(1f))
    }
}

/** Cartão do histórico de rotas, que abre e fecha ao toque no cabeçalho. */
@Composable
private fun CartaoHistorico(state: DashboardState, viewModel: DashboardViewModel) {
    // rememberUpdatedState keeps one State object whose value is replaced with the newest
    // DashboardState on every recomposition, so whatever holds it reads current values.
    // menuPeriodo is remembered without keys, so it persists while this card stays composed.
    val estado = rememberUpdatedState(state)
    val menuPeriodo = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        // DashboardHistoryCardContent returns content that is invoked immediately with the Card's
        // ColumnScope as receiver, so it lays out directly inside the card's column.
        DashboardHistoryCardContent(viewModel, estado, menuPeriodo)(this)
    }
}

@Composable
private fun TituloLista(titulo: String) {
    Text(titulo, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold, fontSize = 16.sp)
}

@Composable
private fun VazioLista() {
    Text("Nenhum registro nesta lista.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
}

@Composable
private fun ItemLista(item: ItemDashboard) {
    // Each entry is a surface-coloured card with the address and label. A third line appears only
    // when observacao is non-null.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(item.endereco, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(item.rotulo, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            item.observacao?.let {
                Text("📝 $it", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
            }
        }
    }
}

/** Data (dd/MM/yyyy, horário de Brasília) de [dias] dias atrás. */
private fun diasAtras(dias: Int): String = try {
    // The cut-off is now minus dias whole days of 86_400_000 ms, formatted in the São Paulo zone.
    // The Long literal makes the product a Long: 99999 days gives about 8.64e12 ms, which would
    // overflow an Int. For example, dias = 30 subtracts 2_592_000_000 ms. Any exception yields an
    // empty string.
    val formato = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale("pt", "BR"))
    formato.timeZone = java.util.TimeZone.getTimeZone("America/Sao_Paulo")
    formato.format(java.util.Date(System.currentTimeMillis() - dias * 86_400_000L))
} catch (_: Exception) {
    ""
}
