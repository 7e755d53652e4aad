/*
 * Shows the login screen, clears the active-route mark on entry, and routes to WazeGate on success
 * or to Assinatura when the licence has expired. Both paths remove Login from the back stack.
 */
package br.com.dorrovel.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.login.LoginScreen

// Tela de login: desativa a rota ativa e navega conforme o resultado do login.
@Composable
fun LoginRouteContent(
    sessionTimeoutManager: SessionTimeoutManager,
    navController: NavHostController,
    avisoLicenca: MutableState<String?>
) {
    // With a Unit key, this runs once each time the destination enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { sessionTimeoutManager.setActiveRoute(false) }

    // On success, the received notice is stored in the shared state before navigating. On expiry,
    // the state is reset to null so no stale notice remains.
    LoginScreen(
        onLoginSucesso = { aviso ->
            avisoLicenca.value = aviso
            navController.navigate(Screen.WazeGate.route) {
                // Inclusive popUpTo removes Login itself, so Back from WazeGate does not reopen
                // the login screen.
                popUpTo(Screen.Login.route) { inclusive = true }
            }
        },
        onLicencaExpirada = {
            avisoLicenca.value = null
            navController.navigate(Screen.Assinatura.route) {
                popUpTo(Screen.Login.route) { inclusive = true }
            }
        }
    )
}
