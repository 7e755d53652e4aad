/*
 * Hosts the route-building screen as a navigation destination: a created route opens its map
 * screen, and cancelling returns to the dashboard. On entry it passes false to setActiveRoute, and
 * it reads a shared license-notice state into the screen.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.routebuild.RouteBuildScreen
import br.com.dorrovel.app.ui.theme.ThemeManager

class RouteBuildComposable(
    val sessionTimeoutManager: SessionTimeoutManager,
    val navController: NavHostController,
    val themeManager: ThemeManager,
    val avisoLicencaDelegate: MutableState<String?>
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LaunchedEffect(Unit) {
            sessionTimeoutManager.setActiveRoute(false)
        }
        // Cancel pops every entry above Dashboard but keeps Dashboard. Reading
        // avisoLicencaDelegate.value here makes a change in the notice recompose this destination,
        // and a null notice is passed through.
        RouteBuildScreen(
            onRotaCriada = { rotaId ->
                navController.navigate(Screen.MapaRota.createRoute(rotaId)) {
                    // Non-inclusive popUpTo keeps RouteBuild on the stack, so Dashboard,
                    // RouteBuild becomes Dashboard, RouteBuild, MapaRota(id), and back from the
                    // map returns here.
                    popUpTo(Screen.RouteBuild.route)
                }
            },
            onCancelar = { navController.popBackStack(Screen.Dashboard.route, inclusive = false) },
            themeManager = themeManager,
            avisoLicenca = avisoLicencaDelegate.value
        )
    }

}
