/*
 * Drives the route-building screen through its Compose nodes under Robolectric: each test signs
 * in, opens the screen, adds stops and checks the texts shown. The helpers run in a fixed order:
 * escolher searches and picks a suggestion, confirmar fills the CEP and number and confirms, and
 * adicionar runs both and then waits for the numbered list entry. Validation, choice and duplicate
 * dialogs are driven by their button texts. The last test saves the route, then reads the map's
 * sources, layers and camera, and moves on to the active-route screen.
 */
package br.com.dorrovel.app.ui.routebuild

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import br.com.dorrovel.app.AppRule
import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.ui.navigation.Screen
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Issue 6: montar a rota (busca, confirmação, escolhas, exclusão, voz) e a prévia no mapa. */
@RunWith(AndroidJUnit4::class)
// Tela alta: a lista (LazyColumn) compõe só o que cabe, e os testes leem todas as paradas.
@Config(qualifiers = "w411dp-h1800dp")
class MontarRotaTest {
    @get:Rule val app = AppRule()

    /**
     * This is a getter, so each use reads app.compose again instead of keeping a copy.
     */
    private val c get() = app.compose

    /**
     * The result of abrirEm is returned through also, so callers such as
     * rotaGravadaAbreOMapaComPinosETracado can read currentDestination from it.
     */
    private fun abrir() = app.run { entrar(); abrirEm(Screen.RouteBuild.route).also { esperarTexto("Buscar rua ou CEP") } }

    /** Busca [termo] e escolhe a sugestão cuja linha de baixo é [linha]. */
    private fun escolher(termo: String, linha: String) {
        c.onNodeWithText("Buscar rua ou CEP").performTextInput(termo)
        app.esperarTexto(linha)
        c.onNodeWithText(linha).performClick()
        app.esperarTexto("Confirmar endereço")
    }

    /** Preenche o cartão (CEP null = o da sugestão) e confirma. */
    private fun confirmar(numero: String, cep: String? = null) {
        // With null the CEP filled in from the suggestion stays. With "" it is only cleared, so
        // the address must be found by number alone, as in the multiple-place and no-number tests.
        // Any other value replaces it.
        if (cep != null) c.onNodeWithText("CEP").performTextClearance()
        if (!cep.isNullOrEmpty()) c.onNodeWithText("CEP").performTextInput(cep)
        // An empty number types nothing, which is how the empty-number error and the "Sem número"
        // path are reached.
        if (numero.isNotEmpty()) c.onNodeWithText("Número").performTextInput(numero)
        c.onNodeWithText("Confirmar endereço").performClick()
    }

    /**
     * It waits for the list label, so the next call starts only after the stop is in the list.
     */
    private fun adicionar(termo: String, linha: String, numero: String, rotulo: String) {
        escolher(termo, linha)
        confirmar(numero)
        app.esperarTexto(rotulo)
    }

    private val goitacazesCentro = "CENTRO · BELO HORIZONTE · CEP 30190050"

    @Test
    fun buscaPeloNomeConfirmaCepENumeroValidados() {
        abrir()
        // The list entry shows the neighbourhood and CEP without the city that the suggestion line
        // had.
        adicionar("Goitacazes", goitacazesCentro, "250", "1. RUA DOS GOITACAZES, 250")
        c.onNodeWithText("Adicionado: RUA DOS GOITACAZES, 250").assertExists()
        c.onNodeWithText("CENTRO · CEP 30190050").assertExists()
        c.onNodeWithText("Paradas (1)").assertExists()
    }

    @Test
    fun numeroVazioInvalidoOuForaDaFaixaRecusado() {
        abrir()
        escolher("Goitacazes", goitacazesCentro)
        confirmar("")
        c.onNodeWithText("Informe o número (ou marque sem número)").assertExists()
        // The field was empty, so this types exactly "abc".
        confirmar("abc")
        c.onNodeWithText("Número inválido: abc").assertExists()
        // Without clearing, "700" would be appended to "abc" and the range check would not be
        // reached.
        c.onNodeWithText("Número").performTextClearance()
        confirmar("700")
        app.esperarTexto("Número 700 fora da numeração do logradouro (1–500)")
        c.onNodeWithText("Paradas (0)").assertExists()
    }

    @Test
    fun numeroEmVariosLugaresOMotoristaEscolheEAEscolhaFica() {
        // O número 100 também na Rua da Bahia de Belo Horizonte (a base já o tem em Contagem).
        val linha = """{"id":112,"logradouro_id":5,"cep":"30160011","numero":"100","bairro":"CENTRO","latitude":-19.918,"longitude":-43.9395,"precisao_metros":8.0,"confirmacoes":0}"""
        // The row is posted to the server before the screen opens. This gives Rua da Bahia number
        // 100 a second place, so the number-only search offers a choice. 201 means the row was
        // created.
        OkHttpClient().newCall(
            Request.Builder().url(Servidor.base + "/rest/v1/cnefe_numeros").header("apikey", Servidor.chaveAnonima)
                .post(linha.toRequestBody("application/json".toMediaType())).build()
        ).execute().use { assertEquals(201, it.code) }
        abrir()
        escolher("Rua da Bahia", "CENTRO · BELO HORIZONTE · CEP 30160011")
        confirmar("100", cep = "")
        app.esperarTexto("Escolha o endereço")
        // O bairro da sugestão vem primeiro.
        val opcoes = c.onAllNodesWithText(" · CEP 3", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        assertEquals(listOf("CENTRO · CEP 30160011", "ELDORADO · CEP 32310000"), opcoes)
        c.onNodeWithText("ELDORADO · CEP 32310000").performClick()
        app.esperarTexto("1. RUA DA BAHIA, 100")
        c.onNodeWithText("ELDORADO · CEP 32310000").assertExists()
        // De novo: a escolha guardada vale e o endereço repetido é avisado.
        escolher("Rua da Bahia", "CENTRO · BELO HORIZONTE · CEP 30160011")
        confirmar("100", cep = "")
        app.esperarTexto("Endereço repetido")
        c.onNodeWithText("RUA DA BAHIA, 100 (CEP 32310000) já está na rota como parada 1.").assertExists()
        c.onNodeWithText("Cancelar").performClick()
        c.onNodeWithText("Paradas (1)").assertExists()
    }

    @Test
    fun semNumeroOMotoristaEscolheOCep() {
        abrir()
        escolher("Goitacazes", goitacazesCentro)
        c.onNodeWithText("Sem número").performClick()
        confirmar("", cep = "")
        app.esperarTexto("RUA DOS GOITACAZES sem número tem mais de um CEP. Qual é o da entrega?")
        c.onNodeWithText("BARRO PRETO · CEP 30190052").performClick()
        app.esperarTexto("1. RUA DOS GOITACAZES, S/N")
        c.onNodeWithText("BARRO PRETO · CEP 30190052 · sem coordenada").assertExists()
    }

    @Test
    fun repetidoAdicionadoMesmoAssimEExclusaoConfirmada() {
        abrir()
        adicionar("Goitacazes", goitacazesCentro, "250", "1. RUA DOS GOITACAZES, 250")
        escolher("Goitacazes", goitacazesCentro)
        // The leading zero still counts as a repeat of 250.
        confirmar("0250")
        app.esperarTexto("Endereço repetido")
        c.onNodeWithText("Adicionar mesmo assim").performClick()
        app.esperarTexto("2. RUA DOS GOITACAZES, 250")
        adicionar("Afonso Pena", "CENTRO · BELO HORIZONTE · CEP 30130001", "867", "3. AVENIDA AFONSO PENA, 867")
        // Index 0 removes stop 1. Afonso Pena then moves from 3 to 2, which shows that the list is
        // renumbered.
        c.onAllNodesWithText("Excluir")[0].performClick()
        c.onNodeWithText("Excluir parada?").assertExists()
        c.onNodeWithText("Excluir parada").performClick()
        app.esperarTexto("2. AVENIDA AFONSO PENA, 867")
        c.onNodeWithText("Paradas (2)").assertExists()
    }

    @Test
    fun textoFaladoEBuscado() {
        abrir()
        c.onNodeWithText("🎤").performClick()
        c.waitForIdle()
        // Robolectric records the intent the screen started for a result. receiveResult below
        // sends the fake recognition reply back to it.
        val pedido = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, pedido.intent.action)
        val fala = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("rua da bahia"))
        shadowOf(app.activity).receiveResult(pedido.intent, Activity.RESULT_OK, fala)
        // The spoken text alone starts a search, and it is also left in the field, as the next
        // line checks.
        app.esperarTexto("ELDORADO · CONTAGEM · CEP 32310000")
        c.onNodeWithText("rua da bahia").assertExists()
    }

    @Test
    fun rotaGravadaAbreOMapaComPinosETracado() {
        val nav = abrir()
        // Saving with no stops is refused with a message and leaves the screen in place.
        c.onNodeWithText("Salvar Rota").performClick()
        app.esperarTexto("Adicione ao menos um endereço")
        adicionar("Goitacazes", goitacazesCentro, "250", "1. RUA DOS GOITACAZES, 250")
        escolher("Goitacazes", goitacazesCentro)
        c.onNodeWithText("Sem número").performClick()
        confirmar("")
        app.esperarTexto("2. RUA DOS GOITACAZES, S/N")
        adicionar("Afonso Pena", "CENTRO · BELO HORIZONTE · CEP 30130001", "867", "3. AVENIDA AFONSO PENA, 867")
        c.onNodeWithText("Salvar Rota").performClick()
        // Three stops were listed, but the summary counts two, the same number as the pins checked
        // below.
        app.esperarTexto("2 parada(s) na ordem de execução")

        // Um pino por parada com coordenada, e o traçado das ruas por baixo deles.
        var mapa: MapLibreMap? = null
        // The MapView sits inside the activity's view tree, so it is found by walking the views.
        // If none is found, !! fails the test.
        mapView(app.activity.window.decorView)!!.getMapAsync { mapa = it }
        // O MapView entrega o mapa por post(): a fila da thread principal precisa andar.
        c.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); mapa?.getStyle()?.getSource("tracado") != null }
        val estilo = mapa!!.getStyle()!!
        assertEquals(2, estilo.getSourceAs<GeoJsonSource>("paradas")!!.featureCollection.features()!!.size)
        val linha = estilo.getSourceAs<GeoJsonSource>("tracado")!!.featureCollection.features()!![0].geometry() as LineString
        assertTrue(linha.coordinates().size >= 2)
        // Layers are listed bottom to top: the outline is under the line, and the pins are on top.
        assertEquals(listOf("tracado-contorno", "tracado-linha", "paradas-pinos"), estilo.layers.map { it.id })
        // A câmera enquadra os dois pinos: centro entre eles.
        c.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); mapa!!.cameraPosition.target != null }
        // The target is the midpoint of the bounds' edges, checked to within 1e-6 degrees on each
        // axis.
        assertEquals(-19.92225, mapa!!.cameraPosition.target!!.latitude, 1e-6)
        assertEquals(-43.93915, mapa!!.cameraPosition.target!!.longitude, 1e-6)

        // "Continuar editando" goes back to editing on the same route. Saving again then offers
        // INICIAR ROTA, which must reach the active-route screen within 10 s.
        c.onNodeWithText("Continuar editando").performClick()
        app.esperarTexto("Salvar Rota")
        assertEquals(Screen.RouteBuild.route, nav.currentDestination?.route)
        c.onNodeWithText("Salvar Rota").performClick()
        app.esperarTexto("INICIAR ROTA")
        c.onNodeWithText("INICIAR ROTA").performClick()
        c.waitUntil(10_000) { nav.currentDestination?.route == Screen.RouteActive.route }
    }

    /**
     * The search is depth-first in child order and returns the first MapView found, or null when
     * there is none.
     */
    private fun mapView(v: View): MapView? = when (v) {
        is MapView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { mapView(v.getChildAt(it)) }
        else -> null
    }
}
