/*
 * Exercises the dashboard, route history, deletion of old routes, logout, preferences, profile,
 * password change and theme through AppRule, on a screen qualified as 411×1800 dp. Data is seeded
 * by opening the app's database file separately through banco, which closes its own connection
 * after each block. The screen is then opened and awaited by its text. The old-route deletion
 * checks drive DashboardViewModel, taken from the dashboard's back-stack entry. Other checks read
 * SessionManager, ThemeManager or the database directly to confirm what the UI persisted.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.dorrovel.app.AppRule
import br.com.dorrovel.app.DorroVelApp
import br.com.dorrovel.app.data.local.DecisaoLocalEntity
import br.com.dorrovel.app.data.local.DriveDatabase
import br.com.dorrovel.app.data.local.SyncPendenteEntity
import br.com.dorrovel.app.data.repository.EnderecoRepositoryImpl
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.ui.navigation.Screen
import br.com.dorrovel.app.ui.theme.ModoTema
import br.com.dorrovel.app.ui.theme.ThemeManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Issue 5: Início, histórico, exclusão de rotas antigas, saída, preferências, perfil, senha e tema. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class DashboardTest {
    @get:Rule val app = AppRule()

    /**
     * The SessionManager held by the app itself, so the test reads exactly what the screens wrote.
     */
    private val sessao get() = (app.activity.application as DorroVelApp).sessionManager

    /** O banco do app ("dorrovel.db"), aberto à parte para preparar os dados. */
    private fun <T> banco(bloco: suspend DriveDatabase.() -> T): T {
        // The file name is the app's own, so seeded rows are visible to the app. The connection is
        // opened per call and always closed in finally.
        val db = Room.databaseBuilder(app.activity.application, DriveDatabase::class.java, "dorrovel.db").build()
        return try { runBlocking { db.bloco() } } finally { db.close() }
    }

    /**
     * Builds a repository over this database's DAOs.
     */
    private fun DriveDatabase.repositorio() = EnderecoRepositoryImpl(enderecoDao(), rotaDao(), decisaoLocalDao())

    /**
     * By default a decision is tied to no route or reference. Passing rotaId and ref ties it to a
     * specific stop of a route.
     */
    private fun decisao(tipo: String, rua: String, numero: String, obs: String = "", rotaId: String? = null, ref: Int? = null) =
        DecisaoLocalEntity(logradouro = rua, numero = numero, bairro = "CENTRO", cidade = "BELO HORIZONTE",
            estado = "MG", cep = "30190050", tipo = tipo, observacao = obs, rotaId = rotaId, referencia = ref)

    private fun parada(rua: String, numero: String, ordem: Int, referencia: Int, status: StatusParada) =
        Endereco(cep = "30190050", logradouro = rua, numero = numero, bairro = "CENTRO", cidade = "BELO HORIZONTE",
            estado = "MG", ordem = ordem, referencia = referencia, status = status)

    /**
     * encerradaEm is now minus days × 86 400 000 ms. For example, 5 days gives 432 000 000 ms
     * before now.
     */
    private fun rotaEncerrada(id: String, nome: String, diasAtras: Int, paradas: List<Endereco> = emptyList()) =
        Rota(id, nome, paradas, RotaStatus.CONCLUIDA, encerradaEm = System.currentTimeMillis() - diasAtras * 86_400_000L)

    /** Espera [condicao], deixando a thread principal andar entre as tentativas. */
    private fun esperar(condicao: () -> Boolean) = app.compose.waitUntil(10_000) { app.compose.waitForIdle(); condicao() }

    private fun clicar(texto: String) = app.compose.onNodeWithText(texto).performClick()

    /**
     * performTextReplacement replaces the whole field content instead of appending to it.
     */
    private fun campo(rotulo: String, valor: String) = app.compose.onNodeWithText(rotulo).performTextReplacement(valor)

    @Test
    fun contagensEListasVemDasDecisoesGuardadas() {
        app.entrar()
        banco {
            decisaoLocalDao().inserir(decisao("ENTREGUE", "RUA DOS GOITACAZES", "100"))
            decisaoLocalDao().inserir(decisao("NAO_ENTREGUE", "RUA DA BAHIA", "120", obs = "Casa fechada"))
            decisaoLocalDao().inserir(decisao("PULAR", "AVENIDA AFONSO PENA", "500"))
            // Remanescente aberto no mesmo endereço da decisão NAO_ENTREGUE: ela não se repete.
            repositorio().salvarEndereco(parada("RUA DA BAHIA", "120", 0, 0, StatusParada.NAO_ENTREGUE))
        }
        app.abrirEm(Screen.Dashboard.route)
        app.esperarTexto("Olá, Ana Souza")
        // Three decisions give Total 3. Only ENTREGUE counts as delivered (1), and the
        // NAO_ENTREGUE and PULAR decisions make Pendentes 2.
        app.compose.onNode(hasText("Total") and hasText("3")).assertExists()
        app.compose.onNode(hasText("Entregues") and hasText("1")).assertExists()
        // Clicking the Pendentes card filters the list: the delivered address disappears and the
        // not-delivered one shows as a leftover.
        app.compose.onNode(hasText("Pendentes") and hasText("2")).performClick()
        app.compose.onNodeWithText("RUA DA BAHIA, 120 — CENTRO · BELO HORIZONTE · MG").assertExists()
        app.compose.onNodeWithText("Remanescente — não entregue").assertExists()
        app.compose.onNodeWithText("📝 Casa fechada").assertDoesNotExist()
        app.compose.onNodeWithText("AVENIDA AFONSO PENA, 500", substring = true).assertExists()
        app.compose.onNodeWithText("RUA DOS GOITACAZES, 100", substring = true).assertDoesNotExist()
        // Clicking Total shows every decision again, and now the note is visible.
        app.compose.onNode(hasText("Total") and hasText("3")).performClick()
        app.compose.onNodeWithText("📝 Casa fechada").assertExists()
        app.compose.onNodeWithText("RUA DOS GOITACAZES, 100", substring = true).assertExists()
    }

    @Test
    fun historicoPorPeriodoEUmaRotaAberta() {
        app.entrar()
        banco {
            // ordem and referencia are crossed between the two stops, so the order in the detail
            // shows which of them the screen sorts by.
            repositorio().salvarRota(rotaEncerrada("r1", "Rota Centro", 5, listOf(
                parada("RUA DOS GOITACAZES", "100", ordem = 1, referencia = 2, status = StatusParada.ENTREGUE),
                parada("RUA DA BAHIA", "120", ordem = 2, referencia = 1, status = StatusParada.NAO_ENTREGUE))))
            // Closed 60 days ago: outside the last 30 days, inside the last 90.
            repositorio().salvarRota(rotaEncerrada("r2", "Rota Antiga", 60))
            // Tied to route r1 and reference 1, so the note appears under that stop in the detail.
            decisaoLocalDao().inserir(decisao("NAO_ENTREGUE", "RUA DA BAHIA", "120", "Portão trancado", "r1", 1))
        }
        app.abrirEm(Screen.Dashboard.route)
        app.esperarTexto("📜 Histórico de Rotas")
        clicar("📜 Histórico de Rotas")
        // The history opens on the current-month period. Switching periods is what brings both
        // routes into view.
        clicar("Mês atual ▾")
        clicar(PeriodoHistorico.ULTIMOS_30.rotulo)
        app.esperarTexto("Rota Centro")
        app.compose.onNodeWithText("Rota Antiga").assertDoesNotExist()
        clicar("Últimos 30 dias ▾")
        clicar(PeriodoHistorico.ULTIMOS_90.rotulo)
        app.esperarTexto("Rota Antiga")

        clicar("Rota Centro")
        // The summary counts come from the stop statuses: one delivered, one not delivered, none
        // skipped.
        app.esperarTexto("1 entregue(s) · 1 não entregue(s) · 0 pulada(s)")
        // The stop labelled 1 must sit above the one labelled 2 on screen, which shows ordering by
        // reference.
        val primeira = app.compose.onNodeWithText("1. RUA DA BAHIA, 120").fetchSemanticsNode().positionInRoot.y
        val segunda = app.compose.onNodeWithText("2. RUA DOS GOITACAZES, 100").fetchSemanticsNode().positionInRoot.y
        assertTrue("paradas pela referência", primeira < segunda)
        app.compose.onNodeWithText("📝 Portão trancado (Não entregue)").assertExists()
    }

    @Test
    fun excluiRotasAntigasComPreviaEConfirmacao() {
        app.entrar()
        banco { repositorio().salvarRota(rotaEncerrada("r1", "Rota Centro", 1)) }
        val nav = app.abrirEm(Screen.Dashboard.route)
        app.esperarTexto("Excluir rotas antigas")
        lateinit var vm: DashboardViewModel
        // The ViewModel is fetched from the dashboard's back-stack entry, so it is the same
        // instance the screen uses.
        app.compose.runOnUiThread { vm = ViewModelProvider(nav.getBackStackEntry(Screen.Dashboard.route))[DashboardViewModel::class.java] }
        // Sob o Robolectric o diálogo (com seu campo de texto) nunca fica ocioso: o botão o abre e
        // ele é fechado antes de ser composto; o resto segue pelo ViewModel que a tela usa.
        clicar("Excluir rotas antigas")
        assertTrue(vm.state.value.mostrandoExclusao)
        // Emptying the days field must raise the "enter the days" error and leave the count of
        // routes to delete at 0.
        app.compose.runOnUiThread { vm.fecharExclusao(); vm.diasPreservarVazio() }
        assertEquals("Informe os dias a preservar (0 apaga todo o histórico)", vm.state.value.erroExclusao)
        esperar { !vm.state.value.calculandoExclusao }
        assertEquals(0, vm.state.value.rotasAExcluir)

        // With 0 days preserved, the route closed 1 day ago now counts as deletable.
        app.compose.runOnUiThread { vm.definirDiasPreservar(0) }
        esperar { vm.state.value.rotasAExcluir == 1 }
        // The history panel is opened and set to 90 days before confirming, so the check after the
        // reload can tell whether these settings were kept.
        app.compose.runOnUiThread { vm.alternarHistorico(); vm.selecionarPeriodo(PeriodoHistorico.ULTIMOS_90) }
        app.compose.runOnUiThread { vm.confirmarExclusaoRotas() }
        app.esperarTexto("1 rota(s) apagado(s) — histórico zerado")
        // The reload after the deletion keeps the open history panel, its period and the days.
        esperar { !vm.state.value.carregando && !vm.state.value.carregandoHistorico }
        with(vm.state.value) { assertEquals(Triple(true, PeriodoHistorico.ULTIMOS_90, 0), Triple(historicoAberto, periodoHistorico, diasPreservar)) }
        // The database confirms that no closed route is left.
        assertEquals(emptyList<Rota>(), banco { repositorio().listarRotasHistorico() })
    }

    @Test
    fun sairVoltaAoLogin() {
        app.entrar()
        val nav = app.abrirEm(Screen.Dashboard.route)
        app.esperarTexto("Sair")
        clicar("Sair")
        // Logout needs a second confirmation. After it the app is on the login route and the
        // session is gone.
        clicar("Sair e excluir")
        app.esperarTexto("Entrar")
        assertEquals(Screen.Login.route, nav.currentDestination?.route)
        assertFalse(sessao.isLoggedIn())

        // Without a session the Início shows its error; its "Sair" also asks first.
        app.compose.runOnUiThread { nav.navigate(Screen.Dashboard.route) }
        // Without a session the dashboard shows its error, and "Sair" there must ask first and
        // stay on the dashboard.
        app.esperarTexto("Sessão não encontrada")
        clicar("Sair")
        app.esperarTexto("Sair da conta?")
        assertEquals(Screen.Dashboard.route, nav.currentDestination?.route)
    }

    @Test
    fun preferenciasNavegadorContribuicaoEFila() {
        app.entrar()
        banco {
            // One pending confirmation is seeded, so the preferences screen has a queue to show
            // and clear.
            syncPendenteDao().inserir(SyncPendenteEntity(idUuid = "c-1", cep = "30190050", numero = "100",
                cidade = "BELO HORIZONTE", latitude = -19.921, longitude = -43.942))
        }
        app.abrirEm(Screen.Preferencias.route)
        app.esperarTexto("Google Maps")
        // Choosing the maps option must store "maps" as the default navigation app.
        clicar("Google Maps")
        app.esperarTexto("Google Maps definido como navegador padrão.")
        assertEquals("maps", sessao.getNavegadorPadrao())

        // This presumes the contribution switch is the only toggleable node on the screen. Turning
        // it off must persist false.
        app.compose.onNode(isToggleable()).performClick()
        app.esperarTexto("Não contribuir (nada é enviado)")
        assertFalse(sessao.getContribuirConfirmacoes())

        app.compose.onNodeWithText("1 observação(ões) aguardando envio").assertExists()
        // Clearing the queue reports the one discarded entry, and the pending counter disappears.
        clicar("Limpar fila")
        app.esperarTexto("Fila limpa: 1 observação(ões) descartada(s).")
        app.compose.onNodeWithText("1 observação(ões) aguardando envio").assertDoesNotExist()
    }

    @Test
    fun perfilCarregaRecusaESalva() {
        app.entrar()
        val nav = app.abrirEm(Screen.EditarPerfil.route)
        app.esperarTexto("Ana Souza")
        app.compose.onNodeWithText("OJ-1234").assertExists()
        // The stored 12.5 is shown as "12,50", with a comma and two decimals.
        app.compose.onNodeWithText("12,50").assertExists()

        // An empty name must be rejected before any other field is checked.
        app.compose.onNodeWithText("Ana Souza").performTextClearance()
        clicar("Salvar")
        app.compose.onNodeWithText("Informe seu nome").assertExists()
        campo("Nome", "Ana S. Souza")
        // Non-numeric text in the allowance field must be rejected.
        campo("Diligência urbana (R$)", "doze")
        clicar("Salvar")
        app.compose.onNodeWithText("Valores de diligência inválidos", substring = true).assertExists()
        // A comma decimal is accepted. After navigating back in, the reloaded value must still
        // read "15,75".
        campo("Diligência urbana (R$)", "15,75")
        clicar("Salvar")
        app.esperarTexto("Perfil salvo.")

        app.compose.runOnUiThread { nav.navigate(Screen.EditarPerfil.route) }
        app.esperarTexto("Ana S. Souza")
        app.compose.onNodeWithText("15,75").assertExists()
    }

    @Test
    fun senhaSegueAsRegrasEmOrdemEAltera() {
        app.entrar()
        val nav = app.abrirEm(Screen.AlterarSenha.route)
        app.esperarTexto("Salvar nova senha")
        // Each row breaks one rule while passing the ones before it, so the expected message shows
        // that the rules are checked in this order. The last row passes every format rule, so its
        // error must come from checking the current password.
        val regras = listOf(
            Triple("", "", "") to "Digite a senha atual",
            Triple(AppRule.SENHA, "curta", "curta") to "A nova senha deve ter pelo menos 8 caracteres",
            Triple(AppRule.SENHA, "novasenha1", "outra1234") to "A confirmação não confere com a nova senha",
            Triple(AppRule.SENHA, AppRule.SENHA, AppRule.SENHA) to "A nova senha deve ser diferente da atual",
            Triple("errada123", "novasenha1", "novasenha1") to "Senha atual incorreta",
        )
        // Each round replaces all three fields, so nothing from the previous round carries over.
        for ((senhas, erro) in regras) {
            campo("Senha atual", senhas.first)
            campo("Nova senha", senhas.second)
            campo("Confirmar nova senha", senhas.third)
            clicar("Salvar nova senha")
            app.esperarTexto(erro)
        }
        // After the loop, both new-password fields still hold "novasenha1". Only the current
        // password is corrected before saving.
        campo("Senha atual", AppRule.SENHA)
        clicar("Salvar nova senha")
        app.esperarTexto("Senha alterada.")
        // The new password signs in on the server: the app goes on to the licence screen.
        app.compose.runOnUiThread { nav.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } } }
        // Logging in with the new password confirms the change reached the server.
        app.entrar(senha = "novasenha1")
    }

    @Test
    fun temaTrocadoFicaParaONovoInicio() {
        app.entrar()
        val nav = app.abrirEm(Screen.Dashboard.route)
        app.esperarTexto("☀ Claro")
        clicar("☀ Claro")
        app.esperarTexto("☾ Escuro")
        // A fresh ThemeManager must read CLARO, so the choice was persisted and not just held in
        // memory.
        assertEquals(ModoTema.CLARO, ThemeManager(app.activity.application).modo.value)

        app.compose.runOnUiThread { nav.navigate(Screen.Preferencias.route) }
        app.esperarTexto("☾ Escuro")
        // The preferences screen switches the mode too, and a fresh ThemeManager must then read
        // ESCURO.
        clicar("☾ Escuro")
        app.compose.waitForIdle()
        assertEquals(ModoTema.ESCURO, ThemeManager(app.activity.application).modo.value)
    }
}
