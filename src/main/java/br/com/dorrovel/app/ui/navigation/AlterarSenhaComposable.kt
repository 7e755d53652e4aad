/*
 * Shows the password-change screen as a navigation destination: on entry it passes false to
 * setActiveRoute on the session timeout manager, then renders AlterarSenhaScreen with the shared
 * theme manager and a back callback.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.dashboard.AlterarSenhaScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

/**
 * Called from a destination's content lambda as `invoke(this, it)`. Both arguments go unused.
 */
class AlterarSenhaComposable(
    val sessionTimeoutManager: SessionTimeoutManager,
    val navController: NavHostController,
    val themeManager: ThemeManager
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Keyed on Unit, so the call runs once when the destination enters composition, not on
        // each recomposition.
        LaunchedEffect(Unit) {
            sessionTimeoutManager.setActiveRoute(false)
        }
        // onVoltar pops only the top entry, returning to the previous destination.
        AlterarSenhaScreen(
            onVoltar = { navController.popBackStack() },
            themeManager = themeManager
        )
    }

}
