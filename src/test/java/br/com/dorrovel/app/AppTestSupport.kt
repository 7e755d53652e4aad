package br.com.dorrovel.app

import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import br.com.dorrovel.app.ui.navigation.DriveNavGraph
import br.com.dorrovel.app.ui.theme.DorroVelTheme
import br.com.dorrovel.stubs.ServidorLocal
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * Apoio comum aos testes de UI: o servidor local (stubs/server) no ar e com os dados do arquivo,
 * a MainActivity lançada por [compose] (`createAndroidComposeRule<MainActivity>()`), o login no
 * servidor local pela tela de Login do app e o DriveNavGraph do app mostrado já num
 * destino depois do login e da licença ([abrirEm]).
 *
 * Uso: `@get:Rule val app = AppRule()`; depois `app.entrar()`, `val nav = app.abrirEm("dashboard")`
 * e os localizadores de `app.compose`.
 */
class AppRule : TestRule {
    val compose = createAndroidComposeRule<MainActivity>()

    val activity: MainActivity get() = compose.activity

    override fun apply(base: Statement, description: Description): Statement {
        val comActivity = compose.apply(base, description)
        return object : Statement() {
            override fun evaluate() {
                ServidorLocal.start()
                ServidorLocal.reset()
                comActivity.evaluate()
            }
        }
    }

    /**
     * Entra pela tela de Login da MainActivity, como o motorista: o servidor local aceita o login
     * e recusa a licença, e o app para na tela de assinatura.
     */
    fun entrar(email: String = EMAIL, senha: String = SENHA) {
        esperarTexto("Entrar")
        compose.onNodeWithText("E-mail").performTextInput(email)
        compose.onNodeWithText("Senha").performTextInput(senha)
        compose.onNodeWithText("Entrar").performClick()
        esperarTexto("Já assinei — atualizar")
    }

    /**
     * Troca o conteúdo da MainActivity pelo DriveNavGraph do app (com o SessionTimeoutManager e o
     * ThemeManager injetados na activity) e o leva a [rota], tirando o login da pilha.
     * Devolve o NavController, que o teste segura.
     */
    fun abrirEm(rota: String): NavHostController {
        lateinit var nav: NavHostController
        compose.runOnUiThread {
            activity.setContent {
                nav = rememberNavController()
                val modo by activity.themeManager.modo.collectAsState()
                DorroVelTheme(modoTema = modo) {
                    DriveNavGraph(nav, activity.sessionTimeoutManager, activity.themeManager)
                }
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread { nav.navigate(rota) { popUpTo(0) { inclusive = true } } }
        compose.waitForIdle()
        return nav
    }

    /** Espera até [texto] aparecer na tela. */
    fun esperarTexto(texto: String, ms: Long = 10_000) = compose.waitUntil(ms) {
        compose.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty()
    }

    companion object {
        /** Usuário do arquivo de dados do servidor local. */
        const val EMAIL = "motorista@dorrovel.test"
        const val SENHA = "entrega2026"
    }
}
