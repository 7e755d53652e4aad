package br.com.dorrovel.app.ui.routebuild

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.dorrovel.app.ui.theme.ThemeManager

/**
 * Tela de MONTAR A ROTA: busca e confirmação de endereços, lista das paradas e "Salvar Rota", que
 * grava e entrega o id da rota a [onRotaCriada]. Mostra o aviso de licença recebido.
 */
@Composable
fun RouteBuildScreen(
    onRotaCriada: (String) -> Unit,
    onCancelar: () -> Unit,
    themeManager: ThemeManager,
    avisoLicenca: String?,
    viewModel: RouteBuildViewModel = hiltViewModel()
) {
    val stateDelegate = viewModel.state.collectAsStateWithLifecycle()
    val state by stateDelegate
    var confirmandoSair by remember { mutableStateOf(false) }
    // A leitura do texto da etiqueta pede um OCR, que o app não traz: a foto não é lida.
    val foto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { }

    LaunchedEffect(state.deslogado) { if (state.deslogado) onCancelar() }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color(0xFF0F172A)).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                state.rota?.nome ?: "Montar rota",
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp
            )
            TextButton(onClick = { themeManager.alternar() }) { Text("Tema", color = Color.White) }
            TextButton(onClick = onCancelar) { Text("Voltar", color = Color.White) }
            TextButton(onClick = { confirmandoSair = true }) { Text("Sair", color = Color.White) }
        }
        avisoLicenca?.let {
            Text(it, modifier = Modifier.fillMaxWidth().background(Color(0xFFFEF3C7)).padding(8.dp), color = Color(0xFF78350F), fontSize = 13.sp)
        }
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
            item { RouteBuildSearchItem(viewModel, { foto.launch(null) }, stateDelegate) }
            state.confirmando?.let { e -> item { RouteBuildConfirmItem(e, viewModel, stateDelegate) } }
            state.mensagem?.let { m ->
                item {
                    Text(
                        m, modifier = Modifier.padding(vertical = 6.dp), fontSize = 14.sp,
                        color = when (state.mensagemTipo) {
                            MensagemTipo.ERROR -> Color(0xFFDC2626)
                            MensagemTipo.SUCCESS -> Color(0xFF16A34A)
                            MensagemTipo.INFO -> MaterialTheme.colorScheme.onBackground
                        }
                    )
                }
            }
            val paradas = state.rota?.paradas.orEmpty()
            item { Text("Paradas (${paradas.size})", fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp)) }
            itemsIndexed(paradas) { i, e ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("${e.referencia}. ${e.logradouro}, ${e.numero}", fontSize = 14.sp)
                        Text("${e.bairro} · CEP ${e.cep}" + if (e.temCoordenadas) "" else " · sem coordenada", fontSize = 12.sp)
                    }
                    TextButton(onClick = { viewModel.onPedirExclusao(e, i) }) { Text("Excluir") }
                }
            }
        }
        Button(
            onClick = { viewModel.salvarRota(onRotaCriada) },
            enabled = !state.isSaving,
            modifier = Modifier.fillMaxWidth().padding(12.dp).height(52.dp)
        ) { RouteBuildSaveButtonContent(stateDelegate) }
    }

    state.multiplas?.let { m ->
        EscolhaDialog(
            "O número ${m.numero} da ${m.logradouro} aparece em mais de um lugar. Qual é o da entrega?",
            m.ocorrencias.map { "${it.bairro} · CEP ${it.cep}" },
            { viewModel.onEscolherOcorrencia(m.ocorrencias[it]) },
            viewModel::onCancelarEscolha
        )
    }
    state.semNumeroEscolha?.let { s ->
        EscolhaDialog(
            "${s.logradouro} sem número tem mais de um CEP. Qual é o da entrega?",
            s.ceps.map { "${it.bairro} · CEP ${it.cep}" },
            { viewModel.onEscolherCep(s.ceps[it]) },
            viewModel::onCancelarEscolha
        )
    }
    state.duplicado?.let { d ->
        AlertDialog(
            onDismissRequest = viewModel::onCancelarEscolha,
            title = { Text("Endereço repetido") },
            text = { Text("${d.logradouro}, ${d.numero} (CEP ${d.cep}) já está na rota como parada ${d.posicaoNoBolo}.") },
            confirmButton = { TextButton(onClick = viewModel::onAdicionarMesmoRepetido) { Text("Adicionar mesmo assim") } },
            dismissButton = { TextButton(onClick = viewModel::onCancelarEscolha) { Text("Cancelar") } }
        )
    }
    state.exclusaoPendente?.let { x ->
        AlertDialog(
            onDismissRequest = viewModel::onCancelarExclusao,
            title = { Text("Excluir parada?") },
            text = { Text("${x.endereco.logradouro}, ${x.endereco.numero}") },
            confirmButton = { TextButton(onClick = viewModel::onConfirmarExclusao) { Text("Excluir parada") } },
            dismissButton = { TextButton(onClick = viewModel::onCancelarExclusao) { Text("Cancelar") } }
        )
    }
    if (confirmandoSair) {
        AlertDialog(
            onDismissRequest = { confirmandoSair = false },
            title = { Text("Encerrar e sair?") },
            text = { Text("A rota é encerrada e a sessão termina.") },
            confirmButton = {
                TextButton(onClick = { confirmandoSair = false; viewModel.confirmarEncerrarESair() }) { Text("Encerrar e sair") }
            },
            dismissButton = { TextButton(onClick = { confirmandoSair = false }) { Text("Cancelar") } }
        )
    }
}

/** Diálogo com uma pergunta e uma opção por linha. */
@Composable
private fun EscolhaDialog(pergunta: String, opcoes: List<String>, onEscolher: (Int) -> Unit, onCancelar: () -> Unit) {
    AlertDialog(
        onDismissRequest = onCancelar,
        title = { Text("Escolha o endereço") },
        text = {
            Column {
                Text(pergunta, modifier = Modifier.padding(bottom = 8.dp))
                opcoes.forEachIndexed { i, o ->
                    Text(o, modifier = Modifier.fillMaxWidth().clickable { onEscolher(i) }.padding(vertical = 10.dp))
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onCancelar) { Text("Cancelar") } }
    )
}
