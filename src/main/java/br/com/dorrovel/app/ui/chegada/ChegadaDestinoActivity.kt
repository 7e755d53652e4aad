/*
 * Shows the arrival question as its own screen. onCreate renders two buttons, and both lead to
 * responder. responder either brings the app's launch task forward or raises the ChegadaEventos
 * skip signal, then always closes this screen. No state is kept here; the answer is passed on only
 * through that launch intent or the shared counter.
 */
package br.com.dorrovel.app.ui.chegada

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.dorrovel.app.ui.theme.DorroVelTheme

/**
 * Alvo da notificação de chegada: pergunta "Registrar Parada?". "Sim" traz o app de volta para a
 * frente, onde o cartão de chegada está aberto para registrar a parada; "Não" avisa a rota ativa
 * por [ChegadaEventos.pularNaoRegistrado], que registra a parada como pulada.
 */
class ChegadaDestinoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChegadaNotificacao.cancelar(this)
        setContent {
            DorroVelTheme {
                Surface(Modifier.fillMaxSize()) {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
                    ) {
                        Text("Chegamos. Registrar Parada?", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Each button passes its choice to responder, so both answers end the
                            // same way: a single action, then finish.
                            OutlinedButton(onClick = { responder(false) }) { Text("Não") }
                            Button(onClick = { responder(true) }) { Text("Sim") }
                        }
                    }
                }
            }
        }
    }

    private fun responder(registrar: Boolean) {
        if (registrar) {
            // getLaunchIntentForPackage may return null; the let then skips the launch, and the
            // screen still closes without reopening the app.
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                // NEW_TASK brings the app's task forward. SINGLE_TOP avoids stacking a second copy
                // when the launcher activity is already on top.
                startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
        } else {
            // Each press raises the counter by one, so the StateFlow emits a new value every time
            // and the active route sees every "Não".
            ChegadaEventos.pularNaoRegistrado()
        }
        // Runs on both branches, after the launch or the signal.
        finish()
    }
}
