package br.com.dorrovel.app.ui.routebuild

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.dorrovel.app.domain.Endereco

/**
 * Cartão de confirmação do logradouro escolhido: o motorista confere o CEP, informa o número (ou
 * marca o endereço como sem número com [onMudarTipo]) e confirma.
 */
@Composable
fun ConfirmacaoEnderecoCard(
    endereco: Endereco,
    cepDigitado: String,
    numeroDigitado: String,
    onCep: (String) -> Unit,
    onNumero: (String) -> Unit,
    onConfirmar: () -> Unit,
    onMudarTipo: () -> Unit
) {
    val semNumero = numeroDigitado == SEM_NUMERO
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(endereco.logradouro, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(listOf(endereco.bairro, endereco.cidade, endereco.estado).filter { it.isNotBlank() }.joinToString(" · "), fontSize = 12.sp)
            if (endereco.menorNumero != null && endereco.maiorNumero != null) {
                Text("Numeração: ${endereco.menorNumero} a ${endereco.maiorNumero}", fontSize = 12.sp)
            }
            OutlinedTextField(
                value = cepDigitado,
                onValueChange = onCep,
                label = { Text("CEP") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            if (!semNumero) {
                OutlinedTextField(
                    value = numeroDigitado,
                    onValueChange = onNumero,
                    label = { Text("Número") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onMudarTipo) { Text(if (semNumero) "Com número" else "Sem número") }
                Button(onClick = onConfirmar) { Text("Confirmar endereço") }
            }
        }
    }
}
