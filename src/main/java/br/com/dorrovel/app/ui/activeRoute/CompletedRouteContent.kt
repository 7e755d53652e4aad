/*
 * Renders the finished-route summary: a centred heading, three equal-width ResumoCard tiles filled
 * from the current ActiveRouteState, and an OK button that hands control back to the view model.
 * The counts are read through stateDelegate.value during composition, so Compose recomposes this
 * content whenever that State changes. The screen keeps no state of its own.
 */
package br.com.dorrovel.app.ui.activeRoute

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun CompletedRouteContent(
    viewModel: ActiveRouteViewModel,
    context: Context,
    stateDelegate: State<ActiveRouteState>,
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "🎉 Rota concluída!",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Modifier.weight(1f) on each card splits the Row's width equally after spacing.
                // For example, with 8 dp gaps between three cards, a 344 dp row gives each card
                // (344 − 16) / 3 ≈ 109 dp.
                ResumoCard(stateDelegate.value.totalParadas, "Total", MaterialTheme.colorScheme.primary, Modifier.weight(1f))
                ResumoCard(stateDelegate.value.entregues, "Entregues", MaterialTheme.colorScheme.primary, Modifier.weight(1f))
                // Only the undelivered count uses the error colour, which sets it apart from the
                // total and delivered tiles.
                ResumoCard(stateDelegate.value.naoEntregues, "Não Entregues", MaterialTheme.colorScheme.error, Modifier.weight(1f))
            }
            Spacer(Modifier.height(24.dp))
            // The click passes this composable's context to encerrarESair, so what closing and
            // leaving involves is handled in the view model.
            Button(
                onClick = { viewModel.encerrarESair(context) },
                shape = RoundedCornerShape(12.dp),
            ) {
                Text("OK", fontWeight = FontWeight.Bold)
            }
        }
    }
}
