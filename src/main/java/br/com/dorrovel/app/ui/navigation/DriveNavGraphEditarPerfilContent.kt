/*
 * Hosts the profile-editing destination. When it enters composition, it passes false to
 * setActiveRoute. Its back action pops this entry, returning to whichever screen pushed it, which
 * is the dashboard in this graph.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.dashboard.EditarPerfilScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

@Composable
internal fun AnimatedContentScope.DriveNavGraphEditarPerfilContent(
    entry: NavBackStackEntry,
    sessionTimeoutManager: SessionTimeoutManager,
    navController: NavHostController,
    themeManager: ThemeManager
) {
    LaunchedEffect(Unit) { sessionTimeoutManager.setActiveRoute(false) }
    // This screen gets only a back callback and the theme manager, so popping the back stack is
    // its only way out.
    EditarPerfilScreen(
        onVoltar = { navController.popBackStack() },
        themeManager = themeManager
    )
}
