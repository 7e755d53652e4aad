/*
 * Shows a blocking screen while the subscription license is not valid, reading its license and
 * loading flag from the view model's state flow. The title and message come from the license
 * status and reason. One button opens an external subscription page, another asks the view model
 * to check again, and a third leaves through the caller's callback. When a check returns a valid
 * license, the screen moves on through onAtivado.
 */
package br.com.dorrovel.app.ui.assinatura

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Tela de bloqueio de licença (Assinatura necessária).
 */
@Composable
fun AssinaturaScreen(
    onAtivado: () -> Unit,
    onSair: () -> Unit,
    viewModel: AssinaturaViewModel = hiltViewModel()
) {
    // Collection stops while the lifecycle is below started, so a check that ends in the
    // background shows up on return.
    val state           by viewModel.state.collectAsStateWithLifecycle()
    val contexto = LocalContext.current

    // Copying to a local val lets the later null check smart-cast, so licenca.diasRestantes can be
    // read directly inside the trial branch.
    val licenca = state.licenca
    // Segue adiante só quando uma verificação volta válida.
    LaunchedEffect(licenca) { if (licenca?.valido == true) onAtivado() }
    // Status is matched as an exact string, and a null license falls to the default. For example,
    // "cancelado" gives "Assinatura cancelada", while "trial" or no license gives "Assinatura
    // necessária".
    val titulo = when (licenca?.status) {
        "inadimplente" -> "Pagamento pendente"
        "cancelado" -> "Assinatura cancelada"
        else -> "Assinatura necessária"
    }
    // The default text appears when there is no license or when its motivo is null.
    val mensagem = licenca?.motivo ?: "Assine o DorroVel para continuar usando o app."

    // Callback estável para o botão de pagamento
    val onAssinar = remember(contexto) {
        {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the composition's context
            // is not an Activity. Remembering the lambda per context keeps the same instance
            // across recompositions.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://app.example/assinar")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            contexto.startActivity(intent)
        }
    }

    // With verticalScroll, Arrangement.Center centres the content only when it fits, and small
    // screens scroll instead of clipping.
    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(text = "🔒", fontSize = 44.sp)
            Spacer(Modifier.height(16.dp))
            Text(
                titulo,
                style      = MaterialTheme.typography.headlineSmall,
                color      = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                textAlign  = TextAlign.Center
            )
            Spacer(Modifier.height(12.dp))
            Text(
                mensagem,
                style     = MaterialTheme.typography.bodyMedium,
                color     = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            // The countdown appears only for trial with days left, so 3 gives "3 dia(s)" and 0
            // hides the line.
            if (licenca?.status == "trial" && licenca.diasRestantes > 0) {
                Spacer(Modifier.height(8.dp))
                Text(
                    "Seu teste termina em ${licenca.diasRestantes} dia(s).",
                    fontSize   = 13.sp,
                    color      = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(Modifier.height(32.dp))

            Button(
                onClick  = onAssinar,
                modifier = Modifier.fillMaxWidth(),
                shape    = RoundedCornerShape(10.dp)
            ) {
                Text("Assinar DorroVel")
            }

            Spacer(Modifier.height(12.dp))

            // Disabling the button during loading stops repeated taps from starting overlapping
            // checks. A valid result reaches the LaunchedEffect above through state.
            OutlinedButton(
                onClick  = viewModel::verificar,
                modifier = Modifier.fillMaxWidth(),
                enabled  = !state.isLoading,
                shape    = RoundedCornerShape(10.dp)
            ) {
                Text(if (state.isLoading) "Atualizando…" else "Já assinei — atualizar")
            }

            Spacer(Modifier.height(8.dp))

            // Exiting is left entirely to the caller, and the view model is not involved.
            TextButton(onClick = onSair) {
                Text("Sair")
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}
