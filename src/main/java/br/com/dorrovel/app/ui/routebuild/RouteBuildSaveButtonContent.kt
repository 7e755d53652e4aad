/*
 * Lays out the inside of the save-route button in a row, reading the shared route-build state.
 * While a save is running it puts a small spinner, tinted to contrast with the primary color,
 * before the play icon and the "Salvar Rota" label.
 */
package br.com.dorrovel.app.ui.routebuild

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * SRP: Conteúdo visual do botão "Salvar Rota".
 *
 * Durante o salvamento mostra um [CircularProgressIndicator] antes do ícone
 * e do texto.
 */
@Composable
internal fun RowScope.RouteBuildSaveButtonContent(
    stateDelegate: State<RouteBuildState>
) {
    // Reading through the delegate makes this content recompose whenever isSaving changes.
    val state by stateDelegate
    // When not saving, the spinner (16dp) and its 8dp gap are skipped, so the content is 24dp
    // narrower.
    if (state.isSaving) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
    // The null content description leaves the text label to describe the button.
    Icon(Icons.Default.PlayArrow, null, modifier = Modifier.size(18.dp))
    Spacer(modifier = Modifier.width(6.dp))
    Text("Salvar Rota", fontSize = 14.sp)
}
