/*
 * Renders a single-line search field whose trailing icons start speech recognition and photo
 * capture, with a clickable list of suggestions below it. The text field is fully controlled: each
 * keystroke goes out through onSearchTextChanged, and the shown value only changes when the caller
 * passes a new searchText back in. Speech runs as a separate activity through an activity-result
 * launcher, and only the first recognized phrase of a successful result reaches onVoiceResult.
 * Suggestions are drawn in list order, and a tap hands that Endereco to onSelecionarSugestao.
 */
package br.com.dorrovel.app.ui.routebuild.components

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.dorrovel.app.domain.Endereco

/**
 * Campo de busca do logradouro (nome ou CEP) com entrada por voz e por foto da etiqueta, e a lista
 * de sugestões logo abaixo.
 *
 * A voz usa o reconhecimento de fala do Android e entrega o texto a [onVoiceResult].
 */
@Composable
fun SmartSearchField(
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onVoiceResult: (String) -> Unit,
    sugestoes: List<Endereco>,
    onSelecionarSugestao: (Endereco) -> Unit,
    isLoading: Boolean,
    isLendoFoto: Boolean,
    onTirarFoto: () -> Unit
) {
    // The launcher is remembered across recompositions, so its result callback stays registered
    // while the recognizer activity is open. EXTRA_RESULTS holds the candidate phrases, and only
    // the first one is used.
    val voz = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val texto = r.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A cancelled recognizer or a blank phrase is dropped without a call, so voice input never
        // sends an empty search.
        if (r.resultCode == Activity.RESULT_OK && !texto.isNullOrBlank()) onVoiceResult(texto)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = searchText,
            onValueChange = onSearchTextChanged,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Buscar rua ou CEP") },
            singleLine = true,
            trailingIcon = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // One spinner covers both a running search and a photo being read, and it
                    // shows while either flag is true.
                    if (isLoading || isLendoFoto) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    // Each tap builds a new free-form speech request with Brazilian Portuguese as
                    // the language.
                    IconButton(onClick = {
                        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-BR")
                            .putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o nome da rua")
                        // Aparelho sem reconhecimento de fala: o botão não faz nada.
                        runCatching { voz.launch(intent) }
                    }) { Text("🎤") }
                    // Photo capture is disabled only while a photo is being read, which blocks a
                    // second capture. A running search (isLoading) does not disable it.
                    IconButton(onClick = onTirarFoto, enabled = !isLendoFoto) { Text("📷") }
                }
            }
        )
        // Each suggestion gets its own clickable block followed by a divider, including after the
        // last one. An empty list draws nothing below the field.
        sugestoes.forEach { e ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelecionarSugestao(e) }
                    .padding(horizontal = 8.dp, vertical = 10.dp)
            ) {
                Text(e.logradouro, fontSize = 15.sp)
                // Blank neighbourhood or city parts are dropped. The CEP part always survives
                // because its label keeps it non-blank. For example, bairro "", cidade "Belo
                // Horizonte" and cep "30110000" give "Belo Horizonte · CEP 30110000".
                Text(
                    listOf(e.bairro, e.cidade, "CEP ${e.cep}").filter { it.isNotBlank() }.joinToString(" · "),
                    fontSize = 12.sp
                )
            }
            HorizontalDivider()
        }
    }
}
