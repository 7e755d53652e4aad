/*
 * Shows the preferences screen by collecting PreferenciasViewModel's state and redrawing whenever
 * it changes. The screen shows a spinner while loading; otherwise it shows the profile chip, three
 * radio cards for the default navigator, a switch for the address-correction contribution, and a
 * queue summary. Below those come message and error cards. Each user action calls a view model
 * method and never changes local state, so what is shown always comes from the next state the view
 * model emits. The theme buttons in the top bar call ThemeManager directly.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.dorrovel.app.ui.theme.ModoTema
import br.com.dorrovel.app.ui.theme.ThemeManager
import kotlinx.coroutines.delay

/**
 * Preferências — chip de perfil, navegador padrão e contribuição para a base
 * de endereços (fila de correções).
 */
@Composable
fun PreferenciasScreen(
    onVoltar: () -> Unit,
    themeManager: ThemeManager,
    viewModel: PreferenciasViewModel = hiltViewModel(),
) {
    // The lifecycle-aware collection pauses while the screen is below STARTED, so state emitted in
    // the background is only drawn once the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // The effect is keyed on both values, so any new message or error cancels the running delay
    // and starts a fresh one. When both become null, for example after a tap on a card, the effect
    // restarts but the check below skips the delay.
    LaunchedEffect(state.mensagem, state.erro) {
        if (state.mensagem != null || state.erro != null) {
            // The wait is 6,000 ms, six seconds. It then calls the same limparMensagem that a tap
            // on either card calls, so timeout and tap clear things the same way.
            delay(6_000)
            viewModel.limparMensagem()
        }
    }

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(
                title = { PreferenciasTitulo() },
                navigationIcon = {
                    VoltarIcone(onVoltar = onVoltar)
                },
                actions = {
                    TemaAcoes(themeManager = themeManager)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
    ) { padding ->
        if (state.carregando) {
            // The Box applies the scaffold padding so the spinner is centred in the area below the
            // top bar, not behind it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            // Leaving the content lambda early means the form is not composed at all while
            // carregando is true.
            return@Scaffold
        }

        // The scaffold padding comes before verticalScroll so the scrolling area starts below the
        // top bar. The 16.dp padding comes after it, so that margin scrolls along with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Perfil.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Perfil: ",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The chip only displays the profile: its onClick is empty, so a tap does nothing.
                AssistChip(
                    onClick = {},
                    label = { PerfilChip(state = state) },
                )
            }

            // Navegador padrão na execução.
            Text(
                "Navegador padrão da execução",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                "Com Waze ou Google Maps definido, o \"Ir Agora\" abre direto o navegador escolhido — sem perguntar ao iniciar a navegação. A escolha fica salva neste aparelho entre as sessões. Você pode mudar quando quiser.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Each card is selected by comparing navegadorPadrao with a literal. With "waze",
            // "maps" or null, exactly one card is selected; any other string would leave all three
            // unselected.
            OpcaoRadio(
                rotulo = "Waze",
                descricao = "Rota pelo Waze com o endereço na tela",
                selecionado = state.navegadorPadrao == "waze",
                habilitado = true,
                onClick = { viewModel.selecionarNavegador("waze") },
            )
            OpcaoRadio(
                rotulo = "Google Maps",
                descricao = "Rota pelo Google Maps em modo navegação",
                selecionado = state.navegadorPadrao == "maps",
                habilitado = true,
                onClick = { viewModel.selecionarNavegador("maps") },
            )
            // Null is the "no default" value, and this card passes it to selecionarNavegador.
            OpcaoRadio(
                rotulo = "Perguntar sempre",
                descricao = "Sem padrão — o app pergunta Waze/Google Maps na primeira entrega de cada rota",
                selecionado = state.navegadorPadrao == null,
                habilitado = true,
                onClick = { viewModel.selecionarNavegador(null) },
            )

            Spacer(Modifier.height(4.dp))

            // Contribuição opcional com correções de endereço.
            Text(
                "Correções de endereço (privacidade)",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                "Ao confirmar uma entrega com bom sinal de GPS, o app guarda a posição do ENDEREÇO entregue para corrigir pontos errados na base de endereços. Não vai identificação sua nem do aparelho: só a posição do endereço, a precisão da leitura e o dia. Nada é enviado quando o sinal é fraco ou quando a posição já registrada está correta.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // checked comes only from state. If the view model does not update
                // contribuirConfirmacoes after alternarContribuicao, the switch stays where it
                // was.
                Switch(
                    checked = state.contribuirConfirmacoes,
                    onCheckedChange = { viewModel.alternarContribuicao(it) },
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    if (state.contribuirConfirmacoes) "Contribuir com correções de endereço"
                    else "Não contribuir (nada é enviado)",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The summary block appears only when at least one counter is above zero.
            if (state.confirmacoesPendentes > 0 || state.confirmacoesFalhas > 0) {
                // With 3 pending and 1 failed, this builds "3 observação(ões) aguardando envio · 1
                // com falha (guardadas para diagnóstico)". With 0 pending and 2 failed, the
                // builder is still empty, so the " · " separator is skipped.
                val resumo = buildString {
                    if (state.confirmacoesPendentes > 0)
                        append("${state.confirmacoesPendentes} observação(ões) aguardando envio")
                    if (state.confirmacoesFalhas > 0) {
                        if (isNotEmpty()) append(" · ")
                        append("${state.confirmacoesFalhas} com falha (guardadas para diagnóstico)")
                    }
                }
                Text(
                    resumo,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The clear button depends only on pending items. With failures alone, the text
                // shows but no button appears.
                if (state.confirmacoesPendentes > 0) {
                    TextButton(onClick = { viewModel.limparFila() }) {
                        LimparFilaTexto()
                    }
                }
            }

            // Message and error are handled separately, so both cards can be visible at once.
            // Tapping either calls limparMensagem.
            state.mensagem?.let { mensagem ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.limparMensagem() },
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                    ),
                ) {
                    MensagemCartao(mensagem)
                }
            }
            state.erro?.let { erro ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { viewModel.limparMensagem() },
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                    ),
                ) {
                    ErroCartao(erro)
                }
            }
        }
    }
}

/**
 * Linha de seleção (radio + título + descrição). Usada no bloco "Navegador
 * padrão".
 */
@Composable
private fun OpcaoRadio(
    rotulo: String,
    descricao: String,
    selecionado: Boolean,
    habilitado: Boolean,
    onClick: () -> Unit,
) {
    // The checks run in order, so a disabled option gets the faded colour even when it is
    // selected. Only an enabled, selected option gets primaryContainer.
    val cor = when {
        !habilitado -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.25f)
        selecionado -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
    }
    // The whole card is clickable with the same onClick as the radio button, so tapping anywhere
    // on the row does the same thing as tapping the button.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = habilitado, onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = cor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When disabled, onClick is null, so the radio button stops reacting to taps on its
            // own. The card's clickable is also turned off through enabled.
            RadioButton(
                selected = selecionado,
                onClick = if (habilitado) onClick else null,
                enabled = habilitado,
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column all the width left after the radio button and
            // spacer, so long descriptions wrap instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    rotulo,
                    color = if (habilitado) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 15.sp,
                )
                Text(
                    descricao,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Bold "Preferências" title for the top bar.
 */
@Composable
private fun PreferenciasTitulo() {
    Text("Preferências", fontWeight = FontWeight.Bold)
}

/** Seta de volta da barra superior. */
@Composable
internal fun VoltarIcone(onVoltar: () -> Unit) {
    // The back arrow passes the tap straight to onVoltar. AutoMirrored flips the arrow in
    // right-to-left layouts.
    IconButton(onClick = onVoltar) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
    }
}

/** Escolha explícita do tema (claro ou escuro), guardada pelo ThemeManager. */
@Composable
internal fun TemaAcoes(themeManager: ThemeManager) {
    // The current mode is collected so that the button for the mode already in use can be
    // disabled.
    val modo by themeManager.modo.collectAsStateWithLifecycle()
    // Only CLARO and ESCURO are offered, with Claro first. If modo holds any other value, both
    // buttons stay enabled.
    listOf(ModoTema.CLARO, ModoTema.ESCURO).forEach { opcao ->
        TextButton(onClick = { themeManager.definir(opcao) }, enabled = modo != opcao) {
            Text(if (opcao == ModoTema.CLARO) "☀ Claro" else "☾ Escuro")
        }
    }
}

/**
 * The chip label is state.perfilExibicao exactly as the state provides it.
 */
@Composable
private fun PerfilChip(state: PreferenciasState) {
    Text(state.perfilExibicao)
}

/**
 * Label for the button that calls limparFila.
 */
@Composable
private fun LimparFilaTexto() {
    Text("Limpar fila")
}

@Composable
private fun MensagemCartao(mensagem: String) {
    // onSecondaryContainer is paired with the secondaryContainer background of the message card.
    Text(
        mensagem,
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ErroCartao(erro: String) {
    // onErrorContainer is paired with the errorContainer background of the error card.
    Text(
        erro,
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.bodyMedium,
    )
}
