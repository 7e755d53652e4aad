/*
 * Hosts the dashboard destination. When it enters composition, it passes false to the session
 * timeout manager's setActiveRoute. It then maps each dashboard action to a navigation call: route
 * building, profile editing, password change and preferences each push a new destination on top,
 * while signing out replaces everything with the login screen.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.dashboard.DashboardScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

@Composable
internal fun AnimatedContentScope.DriveNavGraphDashboardContent(
    entry: NavBackStackEntry,
    sessionTimeoutManager: SessionTimeoutManager,
    navController: NavHostController,
    themeManager: ThemeManager
) {
    // Keyed on Unit, this effect runs once each time the destination enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { sessionTimeoutManager.setActiveRoute(false) }
    DashboardScreen(
        onProximaTela = { navController.navigate(Screen.RouteBuild.route) },
        onEditar = { navController.navigate(Screen.EditarPerfil.route) },
        onAlterarSenha = { navController.navigate(Screen.AlterarSenha.route) },
        onPreferencias = { navController.navigate(Screen.Preferencias.route) },
        onSair = {
            // Clear the whole back stack before showing the login screen
            navController.navigate(Screen.Login.route) {
                // Targeting id 0 with inclusive set pops every entry, the dashboard included, so
                // pressing Back on Login has no earlier screen to return to.
                popUpTo(0) { inclusive = true }
            }
        },
        themeManager = themeManager
    )
}
