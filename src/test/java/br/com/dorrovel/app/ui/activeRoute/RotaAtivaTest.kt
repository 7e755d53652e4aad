/*
 * Drives the active-route screen under Robolectric through AppRule, with the local stub server
 * running. Before each test, a three-stop route is saved into the app's own database file. Each
 * test sets the default navigation app, logs in and opens the route. Positions are fed through the
 * shadow LocationManager. Results are read from the started activities and services, the shadow
 * NotificationManager, the stub server's tables, and the database rows for stops, decisions and
 * the sync queue. The cases cover the navigation-app launch and its web fallback, distance and
 * arrival (including the notification while in background), deliveries that upload or queue their
 * confirmation, and the not-delivered, skip and finish flow.
 */
package br.com.dorrovel.app.ui.activeRoute

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.room.Room
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.dorrovel.app.AppRule
import br.com.dorrovel.app.data.local.DriveDatabase
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.repository.EnderecoRepositoryImpl
import br.com.dorrovel.app.data.service.RouteTrackingService
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.ui.chegada.ChegadaDestinoActivity
import br.com.dorrovel.app.ui.chegada.ChegadaNotificacao
import br.com.dorrovel.app.ui.navigation.Screen
import br.com.dorrovel.stubs.ServidorLocal
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Issue 7: a rota em execução, da MainActivity, sobre o servidor local e uma rota salva. */
@RunWith(AndroidJUnit4::class)
class RotaAtivaTest {
    /**
     * AppRule supplies the compose rule, the activity, and the login and navigation helpers used
     * below.
     */
    @get:Rule val app = AppRule()

    private val c get() = app.compose
    private val ctx get() = app.activity.application
    /**
     * The database is opened in antes, after permissions are granted, and closed in depois.
     */
    private lateinit var db: DriveDatabase

    // Três paradas na mesma rua, ~110 m uma da outra, com CEP e número do servidor local.
    private val paradas = listOf(-19.9200, -19.9210, -19.9220).mapIndexed { i, lat ->
        Endereco(
            cep = "30190050", logradouro = "RUA DOS GOITACAZES", numero = "${(i + 1) * 100}", bairro = "CENTRO",
            cidade = "BELO HORIZONTE", estado = "MG", latitude = lat, longitude = -43.9400, ordem = i + 1
        )
    }

    @Before fun antes() {
        // Location and notification permissions are granted up front so the screen can request
        // updates and post the arrival notification.
        shadowOf(ctx).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        // The file name matches the one DashboardTest calls the app database, so the route saved
        // here is the one the app loads.
        db = Room.databaseBuilder(ctx, DriveDatabase::class.java, "dorrovel.db").build()
        runBlocking {
            // The stops have ordem 1..3 and house numbers 100, 200 and 300, spaced 0.001° of
            // latitude apart.
            EnderecoRepositoryImpl(db.enderecoDao(), db.rotaDao(), db.decisaoLocalDao())
                .salvarRota(Rota(ROTA, "Rota de teste", paradas))
        }
    }

    @After fun depois() = db.close()

    /** Entra e abre a rota; espera a primeira parada. */
    private fun abrir(navegador: String? = null) {
        // The preference is written before login, so the screen reads it when it opens. Null
        // leaves the app's own default.
        SessionManager(ctx).navegadorPadrao = navegador
        app.entrar()
        app.abrirEm(Screen.RouteActive.createRoute(ROTA))
        // The first stop's address on screen shows that the route has loaded.
        app.esperarTexto("RUA DOS GOITACAZES, 100")
    }

    /** Dois segundos depois, o GPS do aparelho (LocationManager) dá uma posição com precisão de 5 m. */
    private fun posicao(lat: Double, lon: Double = -43.9400) {
        // The main looper's clock is moved forward before the fix. Afterwards the looper and
        // Compose are drained, so the UI already reflects the position when the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val lm = ctx.getSystemService(LocationManager::class.java)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 5f
            // The fix is stamped with the current wall clock and elapsed-realtime clock of the
            // Robolectric environment.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
        c.waitForIdle()
    }

    /**
     * Drains the shadow queue of started activity intents, so each call returns only what was
     * started since the previous call.
     */
    private fun iniciadas() = generateSequence { shadowOf(ctx).nextStartedActivity }.toList()

    /**
     * Maps house number to stored status. This relies on each number appearing once in the rows.
     */
    private fun linhas() = runBlocking { db.enderecoDao().getEnderecosAvulsos() }.associate { it.numero to it.status }

    /**
     * Sorting by id gives the order in which the decisions were stored.
     */
    private fun decisoes() = runBlocking { db.decisaoLocalDao().todas() }.sortedBy { it.id }

    /**
     * Decisions are written asynchronously, so the test polls the database for up to 10 seconds.
     */
    private fun esperarDecisoes(n: Int) = c.waitUntil(10_000) { decisoes().size >= n }

    @Test
    fun carregaARotaIniciaORastreamentoEAbreAParadaNoWaze() {
        abrir()
        // No stop is done yet, so the screen shows stop 1 with 3 remaining.
        c.onNodeWithText("Parada 1 · faltam 3").assertExists()
        // Opening the screen must have started RouteTrackingService.
        assertEquals(
            RouteTrackingService::class.java.name,
            shadowOf(ctx).nextStartedService?.component?.className
        )
        // Discards intents started during login and navigation, so the click below is checked in
        // isolation.
        iniciadas()
        c.onNodeWithText("Waze").performClick()
        val waze = iniciadas().single()
        assertEquals("com.waze", waze.`package`)
        // The destination is stop 1 (-19.9200, -43.9400), printed without trailing zeros.
        assertEquals("waze://?ll=-19.92,-43.94&navigate=yes", waze.dataString)
        c.onNodeWithText("Abrir no Waze").assertExists()
    }

    @Test
    fun mapsPadraoSemOAppCaiNoLinkWeb() {
        // Só um navegador web responde a ACTION_VIEW: o pacote do Maps não abre.
        shadowOf(ctx).checkActivities(true)
        val web = ComponentName("org.navegador", "org.navegador.Web")
        shadowOf(ctx.packageManager).addActivityIfNotPresent(web)
        shadowOf(ctx.packageManager).addIntentFilterForActivity(
            web, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https"); addCategory(Intent.CATEGORY_DEFAULT) }
        )
        abrir(navegador = "maps")
        app.esperarTexto("Abrir no Google Maps")
        // The last launch is the fallback: it has no package and opens an https link to stop 1's
        // coordinates.
        val aberta = iniciadas().last()
        assertNull(aberta.`package`)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-19.92,-43.94", aberta.dataString)
    }

    @Test
    fun posicoesDaoADistanciaOCartaoDeChegadaEANotificacaoComOAppAoFundo() {
        abrir(navegador = "waze")
        // From -19.9180 to the first stop at -19.9200 is 0.002° of latitude. At about 111 km per
        // degree, that is about 222 m, the distance the screen must show.
        posicao(-19.9180)
        app.esperarTexto("🚗 222m")
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // Ao fundo (o Waze por cima), a chegada vira notificação que leva à ChegadaDestinoActivity.
        c.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // -19.91995 is 0.00005° from stop 1, about 5.6 m, which the test expects to count as
        // arrival.
        posicao(-19.91995)
        // The notification must exist and open ChegadaDestinoActivity.
        val notificacao = nm.getNotification(ChegadaNotificacao.NOTIFICACAO_ID)
        assertNotNull(notificacao)
        assertEquals(
            ChegadaDestinoActivity::class.java.name,
            shadowOf(notificacao.contentIntent).savedIntent.component?.className
        )
        // Back in the foreground, the in-app arrival card must also be shown.
        c.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        app.esperarTexto("📍 Chegamos! Registrar Parada?")
        // "Não" na ChegadaDestinoActivity fecha o cartão e registra a parada como pulada.
        Robolectric.buildActivity(ChegadaDestinoActivity::class.java).setup()
        c.onNodeWithText("Não").performClick()
        esperarDecisoes(1)
        assertEquals("PULAR" to "Registro Não Gravado pelo Usuário", decisoes()[0].let { it.tipo to it.observacao })
        app.esperarTexto("RUA DOS GOITACAZES, 200")
        c.onNodeWithText("📍 Chegamos! Registrar Parada?").assertDoesNotExist()
        // The skipped stop's row is stored with status "pulado".
        c.waitUntil(10_000) { linhas()["100"] == "pulado" }
    }

    @Test
    fun entregasGravamAsParadasCertasEnviamAConfirmacaoOuAEnfileiram() {
        abrir(navegador = "waze")
        // O serviço de rastreamento (iniciado pela tela) dá a precisão da leitura.
        val intent = shadowOf(ctx).nextStartedService
        Robolectric.buildService(RouteTrackingService::class.java, intent).create().startCommand(0, 1)
        // -19.92001 is about 1 m from stop 1.
        posicao(-19.92001)
        c.onNodeWithText("Entregue").performClick()
        app.esperarTexto("RUA DOS GOITACAZES, 200")
        // The stub must receive exactly one confirmation, carrying house number 100.
        c.waitUntil(10_000) { ServidorLocal.tabela("confirmacoes").size() == 1 }
        val enviada = ServidorLocal.tabela("confirmacoes")[0].asJsonObject
        assertEquals("100", enviada["p_numero"].asString)
        // Servidor fora do ar: a confirmação da segunda entrega vai para a fila.
        ServidorLocal.stop()
        try {
            // -19.92101 is about 1 m from stop 2.
            posicao(-19.92101)
            c.onNodeWithText("Entregue").performClick()
            app.esperarTexto("RUA DOS GOITACAZES, 300")
            c.waitUntil(10_000) { runBlocking { db.syncPendenteDao().contar() } == 1 }
        } finally {
            ServidorLocal.start()
        }
        // Both deliveries are stored as "entregue" rows with two ENTREGUE decisions, whether or
        // not their upload succeeded.
        c.waitUntil(10_000) { linhas().size == 2 }
        assertEquals(mapOf("100" to "entregue", "200" to "entregue"), linhas())
        assertEquals(listOf("ENTREGUE", "ENTREGUE"), decisoes().map { it.tipo })
    }

    @Test
    fun naoEntregaEscolheOutraParadaPulaComNotaEncerraComResumoESai() {
        abrir(navegador = "waze")
        // Marking stop 100 as not delivered with a note advances the screen to stop 200.
        c.onNodeWithText("Não entregue").performClick()
        c.onNodeWithText("Observação").performTextInput("ninguém em casa")
        c.onNodeWithText("Confirmar").performClick()
        app.esperarTexto("RUA DOS GOITACAZES, 200")
        // Na lista, a terceira parada passa a ser a próxima.
        c.onNodeWithText("Ver paradas (2)").performClick()
        c.onNode(hasScrollAction()).performScrollToNode(hasText("2. RUA DOS GOITACAZES, 300"))
        c.onNodeWithText("2. RUA DOS GOITACAZES, 300").performClick()
        app.esperarTexto("Parada 2 · faltam 2")
        c.onNodeWithText("RUA DOS GOITACAZES, 300").assertExists()
        // Skipping 300 with a note brings back 200 as the only stop left, and delivering it
        // finishes the route.
        c.onNodeWithText("Pular").performClick()
        c.onNodeWithText("Observação").performTextInput("portão fechado")
        c.onNodeWithText("Confirmar").performClick()
        app.esperarTexto("RUA DOS GOITACAZES, 200")
        c.onNodeWithText("Entregue").performClick()
        app.esperarTexto("🎉 Rota concluída!")
        // The summary is checked only for its numbers as text: 3, 1 and 2.
        c.onNodeWithText("3").assertExists()
        c.onNodeWithText("1").assertExists()
        c.onNodeWithText("2").assertExists()
        esperarDecisoes(3)
        assertEquals(
            listOf("NAO_ENTREGUE" to "ninguém em casa", "PULAR" to "portão fechado", "ENTREGUE" to ""),
            decisoes().map { it.tipo to it.observacao }
        )
        c.waitUntil(10_000) { linhas().size == 3 }
        // Each number keeps its own outcome even though stops were handled out of order.
        assertEquals(mapOf("100" to "naoEntregue", "300" to "pulado", "200" to "entregue"), linhas())
        // "OK" on the summary leaves the screen. The "E-mail" field of the login screen is
        // expected next, and the route must be stored in history as "concluida".
        c.onNodeWithText("OK").performClick()
        app.esperarTexto("E-mail")
        assertEquals("concluida", runBlocking { db.rotaDao().listarHistorico() }.single { it.id == ROTA }.status)
    }

    private companion object {
        const val ROTA = "rota-teste"
    }
}
