/*
 * Shows the active-route screen for one back-stack entry, flags the session timeout manager as
 * being on an active route, and maps the screen's callbacks to navController calls.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.activeRoute.ActiveRouteScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

class ActiveRouteDestination(
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val navController: NavHostController,
    private val themeManager: ThemeManager
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With no rotaId string argument nothing is composed and the flag stays unset.
        val rotaId = backStackEntry.arguments?.getString("rotaId") ?: return
        
        // Mark this screen as an active route
        androidx.compose.runtime.LaunchedEffect(Unit) {
            // Keyed on Unit, the effect runs once when this destination enters composition, not on
            // each recomposition.
            sessionTimeoutManager.setActiveRoute(true)
        }
        
        // Checking the connection returns to the RouteBuild entry without removing it.
        ActiveRouteScreen(
            rotaId = rotaId,
            onCheckConnection = {
                navController.popBackStack(Screen.RouteBuild.route, false)
            },
            onLogout = {
                navController.navigate(Screen.Login.route) {
                    popUpTo(0) { inclusive = true }
                }
            },
            themeManager = themeManager
        )
    }
}
