/*
 * Hosts a gate screen that comes before the dashboard. When it enters composition, it passes false
 * to setActiveRoute. Continuing replaces the gate with the dashboard.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.wazegate.WazeGateScreen

@Composable
internal fun AnimatedContentScope.DriveNavGraphWazeGateContent(
    entry: NavBackStackEntry,
    sessionTimeoutManager: SessionTimeoutManager,
    navController: NavHostController
) {
    LaunchedEffect(Unit) { sessionTimeoutManager.setActiveRoute(false) }
    WazeGateScreen(
        onContinuar = {
            navController.navigate(Screen.Dashboard.route) {
                // Popping up to the gate with inclusive set removes the gate itself, so pressing
                // Back on the dashboard never shows the gate again.
                popUpTo(Screen.WazeGate.route) { inclusive = true }
            }
        }
    )
}
