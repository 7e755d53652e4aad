/*
 * UI tests that walk the app from launch through login, the licence screen, the navigator gate and
 * the inactivity timeout, against the local server. AppRule gives each test a fresh activity and a
 * reset server. Tests that need an inner screen first log in with app.entrar, then jump with
 * app.abrirEm, which clears the back stack. Navigation is checked through the NavController's
 * current route, and session state through the application's sessionManager. The timeout test
 * moves Robolectric's clock forward instead of really waiting.
 */
package br.com.dorrovel.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.lifecycle.ViewModelProvider
import br.com.dorrovel.app.ui.assinatura.AssinaturaViewModel
import br.com.dorrovel.app.ui.login.LoginViewModel
import br.com.dorrovel.app.ui.navigation.Screen
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSystemClock

/** Issue 4: o início do app, o login, a licença, o portão do navegador e o timeout. */
@RunWith(AndroidJUnit4::class)
class InicioTest {
    @get:Rule val app = AppRule()

    /**
     * An empty argument skips typing, so one helper can produce each validation message. Fields
     * are never cleared, so text typed by an earlier call stays in place.
     */
    private fun preencherEEntrar(email: String, senha: String) {
        if (email.isNotEmpty()) app.compose.onNodeWithText("E-mail").performTextInput(email)
        if (senha.isNotEmpty()) app.compose.onNodeWithText("Senha").performTextInput(senha)
        app.compose.onNodeWithText("Entrar").performClick()
    }

    @Test
    fun appComecaNoLogin() {
        app.esperarTexto("Entrar")
        app.compose.onNodeWithText("E-mail").assertExists()
        app.compose.onNodeWithText("Senha").assertExists()
        // A fresh launch must start with the timeout flag unset.
        assertFalse(app.activity.sessionTimeoutManager.timeoutDisparado.value)
    }

    @Test
    fun loginAceitoLevaALicencaRecusadaPeloServidor() {
        preencherEEntrar(AppRule.EMAIL, AppRule.SENHA)
        app.esperarTexto("Nenhuma licenca ativa para esta conta.")
        app.compose.onNodeWithText("Assinatura necessária").assertExists()
        // Login counts as successful even though the server refuses the licence: the session is
        // open while the app waits on the subscription screen.
        assertTrue(app.activity.application.let { (it as DorroVelApp).sessionManager.isLoggedIn() })
    }

    @Test
    fun campoVazioESenhaErradaDaoSuasMensagens() {
        app.esperarTexto("Entrar")
        preencherEEntrar("", "")
        // With both fields blank, the email message is the one expected.
        app.compose.onNodeWithText(LoginViewModel.MSG_EMAIL_VAZIO).assertExists()
        preencherEEntrar(AppRule.EMAIL, "")
        app.compose.onNodeWithText(LoginViewModel.MSG_SENHA_VAZIA).assertExists()
        // The email typed by the previous call is still in the field, so this submits the known
        // email with a wrong password.
        preencherEEntrar("", "senha-errada")
        app.esperarTexto(LoginViewModel.MSG_LOGIN_RECUSADO)
        assertFalse((app.activity.application as DorroVelApp).sessionManager.isLoggedIn())
    }

    @Test
    fun jaAssineiVerificaDeNovoEFicaNaAssinatura() {
        app.entrar()
        val nav = app.abrirEm(Screen.Assinatura.route)
        app.esperarTexto("Nenhuma licenca ativa para esta conta.")
        // The ViewModel is fetched from the current back-stack entry's store, so the test observes
        // the state behind the screen it clicks.
        val vm = ViewModelProvider(nav.currentBackStackEntry!!)[AssinaturaViewModel::class.java]
        val carregando = mutableListOf<Boolean>()
        // The Unconfined dispatcher runs the collector at once for each emission, so the list
        // records isLoading values in order, starting with the current one.
        val coleta = CoroutineScope(Dispatchers.Unconfined).launch {
            vm.state.collect { carregando += it.isLoading }
        }
        app.compose.onNodeWithText("Já assinei — atualizar").performClick()
        app.compose.waitUntil(10_000) {
            app.compose.waitForIdle()
            // More than two values with the last one false means the click produced at least a
            // true and then a false, as in [false, true, false]. At that point the re-check has
            // finished.
            carregando.size > 2 && !carregando.last()
        }
        coleta.cancel()
        app.compose.onNodeWithText("Nenhuma licenca ativa para esta conta.").assertExists()
        assertEquals(Screen.Assinatura.route, nav.currentDestination?.route)
    }

    @Test
    fun portaoDoNavegadorSegueParaODashboard() {
        app.entrar()
        val nav = app.abrirEm(Screen.WazeGate.route)
        // This label shows that the gate screen rendered and found Waze missing.
        app.compose.onNodeWithText("Waze: não instalado").assertExists()
        app.compose.onNodeWithText("Continuar").performClick()
        app.compose.waitForIdle()
        // Continuing leads to the dashboard even with an app missing.
        assertEquals(Screen.Dashboard.route, nav.currentDestination?.route)
    }

    @Test
    fun timeoutVoltaAoLoginESeguraNaRotaAtiva() {
        app.entrar()
        val nav = app.abrirEm(Screen.WazeGate.route)
        val timeout = app.activity.sessionTimeoutManager

        // Rota ativa (o destino da rota marca o SessionTimeoutManager): o prazo não corre.
        app.compose.runOnUiThread { nav.navigate(Screen.RouteActive.createRoute("rota-1")) }
        app.compose.waitForIdle()
        // The clock jumps 31 minutes on the active route. The session must survive, which is what
        // the route assertion below checks.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        // The real-time pause, unlike the shadow clock, gives other threads time to run before the
        // check.
        Thread.sleep(2_500)
        app.compose.waitForIdle()
        assertEquals(Screen.RouteActive.route, nav.currentDestination?.route)

        // Fora da rota, sem toques por 31 minutos: sessão encerrada e volta ao login.
        app.compose.runOnUiThread { nav.popBackStack() }
        app.compose.waitForIdle()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        // After leaving the route and jumping the clock again, the app must land on Login within
        // five seconds.
        app.compose.waitUntil(5_000) { nav.currentDestination?.route == Screen.Login.route }
        app.esperarTexto("Entrar")
        assertFalse((app.activity.application as DorroVelApp).sessionManager.isLoggedIn())
        // After the return to Login, the fired flag reads false again.
        assertFalse(timeout.timeoutDisparado.value)
    }
}
