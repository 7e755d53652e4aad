/*
 * Compose screen that runs a loaded route. At start it asks for any missing location and
 * notification permissions, then has the ViewModel load the route either way. It reacts to flags
 * in the ViewModel state: it auto-starts the saved default navigator, reopens the navigator on
 * each navigation request, and leaves on logout. The body shows one of loading, error, nothing,
 * the completion content, or the execution list. Two dialogs sit on top: arrival, and a note
 * prompt that `decisaoComNota` opens for "not delivered" and "skip" decisions before
 * `registrarDecisao` is called.
 */
package br.com.dorrovel.app.ui.activeRoute

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.ui.theme.ThemeManager

/**
 * Execução da rota: entrega a parada atual ao navegador escolhido (Waze ou Maps), mostra a
 * distância até ela, o cartão de chegada e os botões de decisão, a lista das paradas restantes
 * (tocar uma a torna a próxima e reotimiza as demais) e, ao fim, o resumo.
 *
 * [onCheckConnection] volta para a montagem da rota (erro ao carregar ou rota finalizada);
 * [onLogout] leva ao Login depois de "OK" no resumo.
 */
@Composable
fun ActiveRouteScreen(
    rotaId: String,
    onCheckConnection: () -> Unit,
    onLogout: () -> Unit,
    themeManager: ThemeManager,
    viewModel: ActiveRouteViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // The `State` object itself is kept so `CompletedRouteContent` gets the live holder, not the
    // snapshot read into `state`.
    val stateDelegate = viewModel.state.collectAsStateWithLifecycle()
    val state by stateDelegate
    // Tipo da decisão ("NAO_ENTREGUE" ou "PULAR") cuja observação está sendo pedida.
    var decisaoComNota by remember { mutableStateOf<String?>(null) }

    // A rota é carregada com o contexto, para o serviço de rastreamento e o alerta de chegada;
    // antes, pede as permissões de localização (e de notificação) que faltarem.
    val permissoes = remember {
        // `listOfNotNull` drops the notification permission below Android 13, where it does not
        // exist.
        listOfNotNull(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null
        ).toTypedArray()
    }
    // The callback ignores the grant results, so the route loads even if permissions are denied.
    val pedirPermissoes = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { viewModel.carregarRota(rotaId, context, onCheckConnection) }
    // Keyed on `rotaId`, so it runs once per route id, not on every recomposition.
    LaunchedEffect(rotaId) {
        // Only when every permission is already granted is the dialog skipped; otherwise the whole
        // array is requested.
        if (permissoes.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            viewModel.carregarRota(rotaId, context, onCheckConnection)
        } else {
            pedirPermissoes.launch(permissoes)
        }
    }

    // Com um navegador padrão salvo no Perfil, a execução começa nele sem perguntar.
    LaunchedEffect(state.rota?.id) {
        // Waits until a route has loaded and no navigator is set. With no saved default
        // (`navegadorPadrao` null), the choice buttons in `ExecucaoContent` are used instead.
        if (state.rota != null && state.navegador == null) {
            viewModel.navegadorPadrao?.let { viewModel.iniciarExecucaoCom(context, it) }
        }
    }
    // Cada pedido de navegação do ViewModel abre a nova parada atual no navegador.
    LaunchedEffect(state.navegacaoSolicitada) {
        // `navegacaoSolicitada` works as a counter: each change re-runs this effect. Zero means
        // nothing has been requested yet, and nothing opens before a navigator is chosen.
        if (state.navegacaoSolicitada > 0 && state.navegador != null) viewModel.abrirNavegadorEscolhido(context)
    }
    LaunchedEffect(state.logout) {
        if (state.logout) onLogout()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(state.rota?.nome ?: "Rota", maxLines = 1) },
                actions = {
                    TextButton(onClick = { themeManager.alternar() }) { Text("🌓") }
                    if (state.rota != null && state.paradaAtual != null) {
                        // Shown only while a stop remains; after the last one the completion
                        // content takes over.
                        TextButton(onClick = { viewModel.finalizarRota(context) }) { Text("Finalizar") }
                    }
                }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters: loading wins over error, error over an absent route. A loaded
            // route with no current stop means every stop has been handled.
            when {
                state.carregando -> CircularProgressIndicator(Modifier.align(Alignment.Center))

                state.erro != null -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.erro ?: "", color = MaterialTheme.colorScheme.error)
                    Button(onClick = onCheckConnection) { Text("Verificar conexão") }
                }

                // With no route, no error and no loading, the body stays empty.
                state.rota == null -> Unit

                state.paradaAtual == null -> CompletedRouteContent(viewModel, context, stateDelegate)

                else -> ExecucaoContent(viewModel, context, state) { decisaoComNota = it }
            }
        }
    }

    // The arrival dialog reads `paradaAtual` at display time, so it shows whichever stop is
    // current.
    if (state.mostrarChegada) {
        AlertDialog(
            onDismissRequest = { viewModel.fecharChegada() },
            title = { Text("📍 Chegamos! Registrar Parada?") },
            text = { Text(state.paradaAtual?.let { enderecoCurto(it) } ?: "") },
            confirmButton = {
                Column(horizontalAlignment = Alignment.End) {
                    // Closing first keeps the dialog from reappearing while the decision is
                    // recorded.
                    TextButton(onClick = {
                        viewModel.fecharChegada()
                        viewModel.registrarDecisao(context, "ENTREGUE", null)
                    }) { Text("Entregue") }
                    // Only opens the note dialog. The decision is sent later, on "Confirmar", or
                    // never if the driver cancels.
                    TextButton(onClick = {
                        viewModel.fecharChegada()
                        decisaoComNota = "NAO_ENTREGUE"
                    }) { Text("Não entregue") }
                    TextButton(onClick = {
                        viewModel.fecharChegada()
                        decisaoComNota = "PULAR"
                    }) { Text("Pular") }
                    // Unlike the other buttons, this one does not call `fecharChegada` here.
                    TextButton(onClick = { viewModel.abrirListaDaChegada() }) { Text("Ver lista") }
                }
            }
        )
    }

    // `remember(tipo)` starts a fresh empty note whenever the decision type changes. A confirmed
    // empty note is sent as an empty string, unlike the null note used for "ENTREGUE".
    decisaoComNota?.let { tipo ->
        var nota by remember(tipo) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { decisaoComNota = null },
            title = { Text(if (tipo == "PULAR") "Pular parada" else "Não entregue") },
            text = {
                OutlinedTextField(value = nota, onValueChange = { nota = it }, label = { Text("Observação") })
            },
            confirmButton = {
                TextButton(onClick = {
                    decisaoComNota = null
                    viewModel.registrarDecisao(context, tipo, nota)
                }) { Text("Confirmar") }
            },
            dismissButton = { TextButton(onClick = { decisaoComNota = null }) { Text("Cancelar") } }
        )
    }
}

/** Parada atual, escolha do navegador, decisões e lista das paradas restantes. */
@Composable
private fun ExecucaoContent(
    viewModel: ActiveRouteViewModel,
    context: Context,
    state: ActiveRouteState,
    onPedirNota: (String) -> Unit
) {
    // Returns without drawing if the stop became null between the caller's check and this
    // composition.
    val parada = state.paradaAtual ?: return
    val lista = state.paradasRestantes
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        state.mensagem?.let { mensagem ->
            item {
                // Covers every `MensagemTipo`; the success color is a fixed green rather than a
                // theme color.
                val cor = when (state.mensagemTipo) {
                    MensagemTipo.ERROR -> MaterialTheme.colorScheme.error
                    MensagemTipo.SUCCESS -> Color(0xFF10B981)
                    MensagemTipo.INFO -> MaterialTheme.colorScheme.primary
                }
                Text(mensagem, color = cor)
            }
        }

        item {
            Card(shape = RoundedCornerShape(12.dp)) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The label shows the stop's `referencia`, its position in the route, and the
                    // number of stops in `paradasRestantes`.
                    Text("Parada ${parada.referencia} · faltam ${lista.size}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(enderecoCurto(parada), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // Blank parts are dropped, so missing fields leave no empty " · " separators.
                    Text(listOf(parada.bairro, parada.cidade, parada.estado, parada.cep).filter { it.isNotBlank() }.joinToString(" · "))
                    state.distanciaTexto?.let { Text(it, fontWeight = FontWeight.Bold) }
                    // The two choice buttons show until a navigator is set. After that, any value
                    // other than "maps" is labeled as Waze.
                    if (state.navegador == null) {
                        Text("Abrir a rota no:")
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onClick = { viewModel.iniciarExecucaoCom(context, "waze") }) { Text("Waze") }
                            Button(onClick = { viewModel.iniciarExecucaoCom(context, "maps") }) { Text("Google Maps") }
                        }
                    } else {
                        OutlinedButton(onClick = { viewModel.abrirNavegadorEscolhido(context) }) {
                            Text(if (state.navegador == "maps") "Abrir no Google Maps" else "Abrir no Waze")
                        }
                    }
                }
            }
        }

        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // "Entregue" is recorded directly with no note; the other two go through
                // `onPedirNota` to the note dialog.
                Button(
                    onClick = { viewModel.registrarDecisao(context, "ENTREGUE", null) },
                    modifier = Modifier.weight(1f)
                ) { Text("Entregue") }
                Button(
                    onClick = { onPedirNota("NAO_ENTREGUE") },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text("Não entregue") }
                OutlinedButton(onClick = { onPedirNota("PULAR") }, modifier = Modifier.weight(1f)) { Text("Pular") }
            }
        }

        item {
            // One slot toggles between closing the list and opening it, with the remaining count
            // as the label.
            if (state.listaAberta) {
                TextButton(onClick = { viewModel.fecharLista() }) { Text("Fechar lista") }
            } else {
                TextButton(onClick = { viewModel.abrirListaDaChegada() }) { Text("Ver paradas (${lista.size})") }
            }
        }

        if (state.listaAberta) {
            // The key joins id and index, so stops sharing an id, such as unsaved ones with id 0,
            // still get distinct keys. The outer `?: it` falls back to the bare index.
            val chave = ItemsIndexedKey({ i, p: Endereco -> "${p.id}:$i" }, lista)
            items(
                count = lista.size,
                key = { chave(it) ?: it },
                contentType = ItemsIndexedContentType(lista)
            ) { index ->
                val p = lista[index]
                // The row whose index equals `paradaAtualIndex` is drawn bold. Tapping a row hands
                // its index to `SelectStopAction`.
                Text(
                    "${p.referencia}. ${enderecoCurto(p)}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = SelectStopAction(viewModel, index, context))
                        .padding(vertical = 8.dp),
                    fontWeight = if (index == state.paradaAtualIndex) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

/** Card de um número do resumo final. */
@Composable
internal fun ResumoCard(valor: Int, rotulo: String, cor: Color, modifier: Modifier = Modifier) {
    // The value is drawn large in `cor`, with the label small below it, both centered.
    Card(modifier = modifier, colors = CardDefaults.cardColors()) {
        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("$valor", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = cor)
            Text(rotulo, fontSize = 12.sp)
        }
    }
}

/** Logradouro e número, sem o "Nº" quando o número está em branco. */
private fun enderecoCurto(p: Endereco): String =
    if (p.numero.isNotBlank()) "${p.logradouro}, ${p.numero}" else p.logradouro
