/*
 * Renders the dashboard's expandable route-history card from a `DashboardState` read through
 * `state.value`, so the composables update when that state changes. Tapping the header asks the
 * view model to toggle the card. The card's open or closed look comes back from `historicoAberto`,
 * not from any local flag. When open, it shows a period selector whose dropdown visibility lives
 * in the caller-owned `menuPeriodo` flag, which the button and the menu items both write. Below
 * the selector it shows a loading line, an empty message, or one clickable row per route that
 * hands that route to the view model.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.dorrovel.app.domain.Rota

/**
 * Holds no state of its own: `viewModel` receives user actions, `state` supplies everything
 * displayed, and `menuPeriodo` is the single open/closed flag for the period dropdown, owned by
 * whoever builds this object.
 */
internal class DashboardHistoryCardContent(
    private val viewModel: DashboardViewModel,
    private val state: State<DashboardState>,
    private val menuPeriodo: MutableState<Boolean>
) {

    // Content of the history card; the card's own ColumnScope is not used.
    @Composable
    operator fun invoke(card: ColumnScope) {
        Column(modifier = Modifier
            .fillMaxWidth()
        ) {
            // The whole header width is the click target; it only calls `alternarHistorico`, and
            // the body appears or disappears once the view model changes `historicoAberto`.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.alternarHistorico() }
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "📜 Histórico de Rotas",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.width(6.dp))
                // Shows the size of the current list even while collapsed or loading, e.g. three
                // routes give "(3 rota(s))".
                Text(
                    text = "(${state.value.historicoRotas.size} rota(s))",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
                // This weighted spacer takes all leftover width, pushing the arrow to the right
                // edge of the header.
                Spacer(Modifier.weight(1f))
                // ▲ marks the open card and ▼ the closed one, both read from the same flag that
                // gates the body below.
                Text(
                    text = if (state.value.historicoAberto) "▲" else "▼",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }

            // Conteúdo expansível
            if (state.value.historicoAberto) {
                // Stronger divider (alpha 0.3) separating header from body; the per-route dividers
                // use 0.15.
                HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                Column(modifier = Modifier.padding(12.dp)) {

                    // Seletor de período
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Período: ",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                        // Wrapping button and menu in one Box anchors the dropdown to the button's
                        // position.
                        Box(contentAlignment = Alignment.TopStart) {
                            // The button only opens the menu; it is closed again by a dismiss or
                            // by picking a period in `PeriodoMenuContent`.
                            OutlinedButton(
                                onClick = { menuPeriodo.value = true },
                                shape = RoundedCornerShape(10.dp)
                            ) { PeriodoButtonContent(state) }
                            DropdownMenu(
                                expanded = menuPeriodo.value,
                                onDismissRequest = { menuPeriodo.value = false }
                            ) { PeriodoMenuContent(viewModel, menuPeriodo) }
                        }
                    }

                    // Loading is checked first, so an empty list during a load shows the spinner
                    // rather than the "no routes" message.
                    if (state.value.carregandoHistorico) {
                        Spacer(Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                            Spacer(Modifier.width(8.dp))
                            Text("Carregando rotas…", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        }
                    } else if (state.value.historicoRotas.isEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        Text("Nenhuma rota registrada neste período.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    } else {
                        Spacer(Modifier.height(8.dp))
                        // Plain `forEach` inside a Column composes every route at once, with no
                        // lazy list or scrolling of its own.
                        state.value.historicoRotas.forEach { rota ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { viewModel.abrirRotaHistorico(rota) }
                                    .padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Weight 1 gives the name and date all width left after the status
                                // pill, so the pill keeps its natural size at the right.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = rota.nome,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                    // A null `encerradaEm` shows the fixed fallback text; only a
                                    // non-null value is passed to `formatarDataHora`.
                                    Text(
                                        text = rota.encerradaEm?.let { "Encerrada em ${formatarDataHora(it)}" } ?: "Sem data de encerramento",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 11.sp
                                    )
                                }
                                // `RoundedCornerShape(50)` means 50 percent corners, which makes a
                                // pill; its fill comes from `corStatusRota` for the route's
                                // status.
                                Surface(
                                    shape = RoundedCornerShape(50),
                                    color = corStatusRota(rota.status)
                                ) { RotaStatusContent(rota) }
                            }
                            // Drawn after every row, including the last.
                            HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f))
                        }
                    }
                }
            }
        }
    }
}

/** Rótulo do botão de período: o período escolhido. */
@Composable
private fun PeriodoButtonContent(state: State<DashboardState>) {
    // The label is the current period's `rotulo` plus a " ▾" marker.
    Text(state.value.periodoHistorico.rotulo + " ▾", fontSize = 12.sp)
}

/** Itens do menu de períodos; escolher um fecha o menu e recarrega o histórico. */
@Composable
private fun PeriodoMenuContent(viewModel: DashboardViewModel, menuPeriodo: MutableState<Boolean>) {
    // Offers every `PeriodoHistorico` entry in declaration order. Each click closes the menu
    // before calling `selecionarPeriodo`, so the dropdown is already dismissed when the new
    // period's history starts loading.
    PeriodoHistorico.entries.forEach { periodo ->
        DropdownMenuItem(
            text = { Text(periodo.rotulo) },
            onClick = {
                menuPeriodo.value = false
                viewModel.selecionarPeriodo(periodo)
            }
        )
    }
}

/** Texto da pílula de status da rota. */
@Composable
private fun RotaStatusContent(rota: Rota) {
    Text(
        rotuloStatusRota(rota.status),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 11.sp
    )
}
