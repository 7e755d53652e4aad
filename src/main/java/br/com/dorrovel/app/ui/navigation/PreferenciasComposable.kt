/*
 * Renders the preferences screen as a navigation destination, in the same way as the
 * password-change destination: a one-time setActiveRoute(false) call on entry, then the screen
 * with a back callback and the theme manager.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.dashboard.PreferenciasScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

class PreferenciasComposable(
    private val sessionTimeoutManager: SessionTimeoutManager,
    private val navController: NavHostController,
    private val themeManager: ThemeManager,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Runs once per entry into composition, and recompositions leave it alone.
        LaunchedEffect(Unit) {
            sessionTimeoutManager.setActiveRoute(false)
        }
        // Back pops one entry from the stack.
        PreferenciasScreen(
            onVoltar = {
                navController.popBackStack()
            },
            themeManager = themeManager
        )
    }
}
