/*
 * Shows MapaRotaScreen for the rotaId carried by the back-stack entry, clears the active-route
 * flag, and lets the user either start the route or go back.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.maparota.MapaRotaScreen

class MapaRotaDestination(
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing rotaId argument skips composing this destination entirely.
        val rotaId = backStackEntry.arguments?.getString("rotaId") ?: return
        
        // This screen is not an active route
        androidx.compose.runtime.LaunchedEffect(Unit) {
            sessionTimeoutManager.setActiveRoute(false)
        }
        
        MapaRotaScreen(
            rotaId = rotaId,
            onIniciarRota = {
                navController.navigate(Screen.RouteActive.createRoute(rotaId)) {
                    // Starting builds the RouteActive route from the same rotaId and removes
                    // MapaRota, so going back skips this map.
                    popUpTo(Screen.MapaRota.route) { inclusive = true }
                }
            },
            onVoltar = { navController.popBackStack() }
        )
    }
}
