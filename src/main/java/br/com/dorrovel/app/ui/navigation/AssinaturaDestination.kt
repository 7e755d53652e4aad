/*
 * Shows AssinaturaScreen, clears the active-route flag on the session timeout manager, and routes
 * its two outcomes: onAtivado continues to WazeGate and onSair goes to Login.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.assinatura.AssinaturaScreen

class AssinaturaDestination(
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This screen is not an active route
        androidx.compose.runtime.LaunchedEffect(Unit) {
            // Runs once on entering composition, keyed on Unit.
            sessionTimeoutManager.setActiveRoute(false)
        }

        AssinaturaScreen(
            onAtivado = {
                navController.navigate(Screen.WazeGate.route) {
                    // Both callbacks pop Assinatura itself off the stack (inclusive true), so
                    // going back from the next screen does not return here.
                    popUpTo(Screen.Assinatura.route) { inclusive = true }
                }
            },
            onSair = {
                navController.navigate(Screen.Login.route) {
                    popUpTo(Screen.Assinatura.route) { inclusive = true }
                }
            }
        )
    }
}
