/*
 * Builds the app's navigation host, which starts at Login and registers one destination per Screen
 * route, handing each the shared session timeout manager and nav controller, plus the theme
 * manager where the destination takes it. It collects the manager's timeout flag and, once the
 * flag is true, acknowledges it and returns to Login with the back stack emptied. A single
 * nullable licence-notice state lives here, so a notice written by the login destination is still
 * readable by the route-building destination after navigation. MapaRota and RouteActive each
 * declare a string rotaId argument.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.theme.ThemeManager

/**
 * DriveNavGraph — grafo de navegacao principal do app.
 */
@Composable
fun DriveNavGraph(
    navController: NavHostController,
    sessionTimeoutManager: SessionTimeoutManager,
    themeManager: ThemeManager
) {
    // remember keeps this one state holder across recompositions of the graph. Login writes it and
    // RouteBuild receives the same holder as avisoLicencaDelegate.
    val avisoLicenca = remember { mutableStateOf<String?>(null) }

    // ── Navegacao automatica por inatividade ──────────────────────────────────
    val timeoutDisparado by sessionTimeoutManager.timeoutDisparado.collectAsState()

    // The effect is keyed on the flag value, so it restarts on every change of the flag. A false
    // value does nothing.
    LaunchedEffect(timeoutDisparado) {
        if (timeoutDisparado) {
            // The timeout is acknowledged to the manager before the navigation call.
            sessionTimeoutManager.confirmarTimeoutProcessado()
            // Sai de qualquer tela e volta ao login limpando toda a pilha
            navController.navigate(Screen.Login.route) {
                // Popping up to destination id 0 inclusively empties the whole back stack, so Back
                // from Login cannot return to the screen that was open when the timeout fired.
                popUpTo(0) { inclusive = true }
            }
        }
    }
    // ──────────────────────────────────────────────────────────────────────────

    NavHost(navController = navController, startDestination = Screen.Login.route) {

        composable(Screen.Login.route) {
            LoginRouteContent(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                avisoLicenca = avisoLicenca
            )
        }

        // This destination, like several others, builds an object and invokes it with the
        // destination's composable scope and its back-stack entry.
        composable(Screen.Assinatura.route) {
            AssinaturaDestination(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController
            ).invoke(this, it)
        }

        // Here and in the next two wrapper composables, the back-stack entry is passed as a named
        // parameter instead of through invoke.
        composable(Screen.WazeGate.route) {
            DriveNavGraphWazeGateContent(
                entry = it,
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController
            )
        }

        composable(Screen.Dashboard.route) {
            DriveNavGraphDashboardContent(
                entry = it,
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager
            )
        }

        composable(Screen.EditarPerfil.route) {
            DriveNavGraphEditarPerfilContent(
                entry = it,
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager
            )
        }

        composable(Screen.AlterarSenha.route) {
            AlterarSenhaComposable(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager
            ).invoke(this, it)
        }

        composable(Screen.Preferencias.route) {
            PreferenciasComposable(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager
            ).invoke(this, it)
        }

        // This is the only destination besides Login that receives the licence-notice holder.
        composable(Screen.RouteBuild.route) {
            RouteBuildComposable(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager,
                avisoLicencaDelegate = avisoLicenca
            ).invoke(this, it)
        }

        // The argument name must match the placeholder inside Screen.MapaRota.route, or rotaId
        // will not be found in the entry's arguments.
        composable(
            route = Screen.MapaRota.route,
            arguments = listOf(navArgument("rotaId") { type = NavType.StringType })
        ) {
            MapaRotaDestination(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController
            ).invoke(this, it)
        }

        // This declares the same string rotaId argument as MapaRota, so both screens read the
        // identifier in the same way.
        composable(
            route = Screen.RouteActive.route,
            arguments = listOf(navArgument("rotaId") { type = NavType.StringType })
        ) {
            ActiveRouteDestination(
                sessionTimeoutManager = sessionTimeoutManager,
                navController = navController,
                themeManager = themeManager
            ).invoke(this, it)
        }
    }
}
