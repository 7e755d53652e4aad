/*
 * Shows whether each of two navigation apps is installed, offers a store link for each one
 * missing, and lets the user continue either way. Install state is a map from NavegadorApp to
 * Boolean. It is computed on first composition and recomputed on every ON_RESUME, so coming back
 * from the store refreshes the rows without leaving the screen. The Continuar button has no
 * enabled flag, so nothing on this screen requires either app to be present before onContinuar
 * runs.
 */
package br.com.dorrovel.app.ui.wazegate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import br.com.dorrovel.app.domain.usecase.NavegadorApp

/**
 * Portão do navegador: mostra se o Waze e o Google Maps estão instalados, oferece a ficha
 * na loja de quem falta e segue com [onContinuar].
 */
@Composable
fun WazeGateScreen(onContinuar: () -> Unit) {
    val contexto = LocalContext.current
    // The order of this list fixes the order in which the rows are drawn.
    val navegadores = listOf(NavegadorApp.WAZE, NavegadorApp.MAPS)
    // remember keeps the map across recompositions. Without the ON_RESUME refresh below, it would
    // keep the values from the first check for as long as the screen stays composed.
    var instalados by remember {
        mutableStateOf(navegadores.associateWith { NavegadorApp.isInstalado(contexto, it) })
    }
    // Volta da loja: confere de novo.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Assigning a whole new map replaces the state value, which is what makes the rows
        // recompose with the new install status.
        instalados = navegadores.associateWith { NavegadorApp.isInstalado(contexto, it) }
    }

    // The column scrolls vertically so the rows and the button stay reachable on short screens.
    // Arrangement.Center only has a visible effect when the content fits.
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
            Text(
                "Navegador",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "As paradas da rota abrem no Waze ou no Google Maps.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            // A map lookup that finds no entry counts as not installed, because the row compares
            // the value with == true.
            navegadores.forEach { navegador ->
                val instalado = instalados[navegador] == true
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The status text built here, for example "Waze: não instalado", is what
                    // InicioTest looks for to tell which branch ran.
                    Text(
                        "${NavegadorApp.rotulo(navegador)}: " +
                            if (instalado) "instalado" else "não instalado",
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // The store button only exists for a missing app. Once a resume finds the app
                    // installed, the button disappears and the label changes.
                    if (!instalado) {
                        OutlinedButton(onClick = { NavegadorApp.abrirLoja(contexto, navegador) }) {
                            Text("Instalar ${NavegadorApp.rotulo(navegador)}")
                        }
                    }
                }
            }
            Spacer(Modifier.height(32.dp))
            // Continuing is never blocked by install state. The navigation test expects this
            // button to reach the dashboard even with Waze reported missing.
            Button(
                onClick = onContinuar,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Continuar")
            }
        }
    }
}
