package br.com.dorrovel.app.ui.maparota

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.dorrovel.app.domain.navigation.Ponto
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/** Cor da linha do traçado. */
private const val COR_TRACADO = "#2563EB"

/** Cor do contorno branco por baixo do traçado (destaca sobre o mapa). */
private const val COR_CONTORNO = "#FFFFFF"

// ──────────────────────────────────────────────────────────────────────────
//  Mapa completo da rota gravada, ANTES de iniciar a navegação.
// ──────────────────────────────────────────────────────────────────────────
//  Mostra os pinos das paradas numerados pela ordem de execução e o traçado
//  das ruas, usando o MapLibre.
//
//  Os pinos fazem parte do estilo do MAPA (não são overlay do Compose): viram
//  SÍMBOLOS via GeoJsonSource + SymbolLayer. Cada imagem de pino é gerada em um
//  bitmap com o número impresso (círculo azul + número branco). "Enquadrar" só
//  move a CÂMERA; a fonte/camada não são recriadas.
//
//  Se a camada de símbolos não puder ser adicionada, os pinos viram PONTOS
//  (CircleLayer) na mesma fonte.

private const val TAG = "MapaRota"
private const val ID_FONTE = "paradas"
private const val ID_CAMADA = "paradas-pinos"
private const val ID_CAMADA_FALLBACK = "paradas-pontos"
/**
 * Prefix + numero forms the image id. It must be identical here and in the "img" property of the
 * features.
 */
private const val ID_IMG_PREFIXO = "pino-"

// Estilo vetorial de ruas (sem chave de API).
private const val STYLE_URL = "https://tiles.openfreemap.org/styles/liberty"

// Margem (px) ao enquadrar todos os pinos.
private const val PADDING_ENQUADRAMENTO = 90

// Zoom usado quando o mapa ainda não tem dimensão (largura/altura 0).
private const val ZOOM_SEM_DIMENSAO = 12.0
// Zoom quando há uma única parada distinta.
private const val ZOOM_UMA_PARADA = 16.0

// Ids da fonte/camadas do traçado.
private const val ID_FONTE_TRACADO = "tracado"
private const val ID_CAMADA_TRACADO = "tracado-linha"
private const val ID_CAMADA_TRACADO_CONTORNO = "tracado-contorno"

@Composable
fun MapaRotaScreen(
    rotaId: String,
    onIniciarRota: () -> Unit,
    onVoltar: () -> Unit,
    viewModel: MapaRotaViewModel = hiltViewModel()
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Reloads only when rotaId changes, not on every recomposition.
    LaunchedEffect(rotaId) { viewModel.carregar(rotaId) }
    val context = LocalContext.current

    // Inicializa o MapLibre antes de criar o MapView.
    val libre = remember { MapLibre.getInstance(context) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Estado do mapa; o MapView recebe os eventos de ciclo de vida do
    // LifecycleOwner atual.
    var mapView by remember { mutableStateOf<MapView?>(null) }
    var mapboxMap by remember { mutableStateOf<MapLibreMap?>(null) }
    var estiloPronto by remember { mutableStateOf(false) }
    // Verdadeiro quando o estilo de RUAS não carregou (sem rede): o mapa troca
    // para um estilo VAZIO e mostra um aviso; os pinos continuam valendo.
    var fundoIndisponivel by remember { mutableStateOf(false) }

    // The observer is removed on dispose or when lifecycleOwner changes, so the MapView never
    // receives events from an old owner. Added after the MapView exists, it is first replayed the
    // owner's events up to its current state.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> mapView?.onCreate(null)
                Lifecycle.Event.ON_START -> mapView?.onStart()
                Lifecycle.Event.ON_RESUME -> mapView?.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView?.onPause()
                Lifecycle.Event.ON_STOP -> mapView?.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView?.onDestroy()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Leaving the screen while the owner lives on: the MapView is stopped and released here.
            if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                mapView?.onStop()
                mapView?.onDestroy()
            }
        }
    }

    // Voltar do celular = "Continuar editando".
    BackHandler(onBack = onVoltar)

    Column(modifier = Modifier.fillMaxSize()) {
        // Barra superior: nome da rota + total de paradas.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0F172A))
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Text("Rota gravada", color = Color(0xFF94A3B8), fontSize = 12.sp)
            Text(
                text = state.nomeRota.ifBlank { "—" },
                modifier = Modifier.padding(top = 2.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Counts every pin, including those sharing the same coordinates.
            Text(
                text = if (state.pinos.isEmpty()) "—"
                else "${state.pinos.size} parada(s) na ordem de execução",
                color = Color(0xFF94A3B8),
                fontSize = 12.sp
            )
        }

        // Área central: mapa + avisos sobre ele.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { ctx ->
                    MapView(ctx).also { view ->
                        mapView = view
                        view.getMapAsync { mb ->
                            mapboxMap = mb
                            mb.uiSettings.apply {
                                // Sem gestos de girar nem inclinar.
                                isRotateGesturesEnabled = false
                                isTiltGesturesEnabled = false
                            }
                            // Estilo de ruas hospedado; se falhar, o listener abaixo
                            // troca para o estilo vazio.
                            mb.setStyle(Style.Builder().fromUri(STYLE_URL)) {
                                // Set only once the style has loaded. This is what releases the
                                // drawing and framing effect.
                                estiloPronto = true
                            }
                        }
                        // Falha ao carregar o mapa: troca para um estilo vazio e avisa.
                        view.addOnDidFailLoadingMapListener { msg ->
                            Log.e(TAG, "falha ao carregar o mapa: $msg")
                            fundoIndisponivel = true
                            // Only swaps the style if the map is already available. The empty
                            // Style.Builder has no layers, yet it still sets estiloPronto so that
                            // the pins get drawn.
                            mapboxMap?.setStyle(Style.Builder()) { estiloPronto = true }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            // Carregando a rota.
            if (state.carregando) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // Mensagem de erro do carregamento da rota.
            state.erro?.let { erro ->
                Text(
                    text = erro,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp
                )
            }

            // Aviso brando sobre o mapa: fundo de ruas indisponível ou traçado das
            // ruas indisponível.
            if (fundoIndisponivel || state.semTracado) {
                Text(
                    text = when {
                        // When both conditions hold, the no-connection message takes precedence.
                        fundoIndisponivel -> "Sem conexão — mostrando apenas as paradas"
                        else -> "Traçado das ruas indisponível — mostrando apenas as paradas"
                    },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 12.dp)
                        .background(Color(0xE6FFFFFF), RoundedCornerShape(8.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = Color(0xFF0F172A),
                    fontSize = 12.sp
                )
            }

            // Botão "Enquadrar": reajusta a câmera para mostrar todos os pinos da
            // rota atual.
            if (estiloPronto && state.pinos.isNotEmpty()) {
                // Rebuilt whenever state changes, so the button always frames the current pins and
                // not the ones captured at first composition.
                val onEnquadrar: () -> Unit = remember(state) {
                    {
                        val mv = mapView
                        val mb = mapboxMap
                        if (mv != null && mb != null) enquadrar(mb, mv, state.pinos)
                    }
                }
                TextButton(
                    onClick = onEnquadrar,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(12.dp)
                        .background(Color(0xE6FFFFFF), RoundedCornerShape(8.dp))
                ) { Text("Enquadrar", color = Color(0xFF0E0E0E)) }
            }
        }

        // Ações: iniciar a navegação (principal) e voltar para continuar editando.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0F172A))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Button(
                onClick = onIniciarRota,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp)
            ) { Text("INICIAR ROTA") }
            Spacer(modifier = Modifier.height(4.dp))
            TextButton(onClick = onVoltar, modifier = Modifier.fillMaxWidth()) {
                Text("Continuar editando", color = Color(0xFF0E0E0E))
            }
        }
    }

    // Desenha/atualiza o traçado e os pinos na ordem de execução quando o estilo
    // fica pronto e sempre que `pinos`/`tracado` mudam; depois enquadra a câmera.
    LaunchedEffect(estiloPronto, state.pinos, state.tracado) {
        // getStyle() is null while no style has loaded, and then nothing is drawn. The effect runs
        // again when estiloPronto or the data changes.
        if (estiloPronto && state.pinos.isNotEmpty()) {
            mapboxMap?.getStyle()?.let { style ->
                try {
                    // Traçado por BAIXO dos pinos; idempotente (só desenha se houver ≥2 pts).
                    garantirTracadoNoEstilo(style, state.tracado)
                    garantirPinosNoEstilo(style, state.pinos)
                } catch (e: Exception) {
                    Log.e(TAG, "falha ao desenhar rota/pinos: ${e.message}")
                }
                // Enquadra no próximo quadro, depois do layout do MapView.
                mapView?.post {
                    val mv = mapView ?: return@post
                    val mb = mapboxMap ?: return@post
                    enquadrar(mb, mv, state.pinos)
                }
            }
        }
    }
}

/**
 * Desenha (ou atualiza) o TRAÇADO da rota: uma polilinha AZUL com contorno
 * BRANCO, POR BAIXO dos pinos. Idempotente — cria a fonte/camadas na 1ª vez e,
 * nas seguintes, só troca o GeoJSON. Não desenha nada se houver menos de 2 pontos.
 */
private fun garantirTracadoNoEstilo(style: Style, tracado: List<Ponto>) {
    // With fewer than 2 points nothing changes, so a line that was already drawn stays as it was.
    if (tracado.size < 2) return // nada a desenhar

    val fonte = style.getSourceAs<GeoJsonSource>(ID_FONTE_TRACADO)
    if (fonte != null) {
        // Updates only the data. The layers created earlier are kept.
        fonte.setGeoJson(linhaDoTracado(tracado))
        return
    }

    style.addSource(GeoJsonSource(ID_FONTE_TRACADO, linhaDoTracado(tracado)))

    // Contorno BRANCO por baixo (mais largo) + linha AZUL por cima: destaca nas ruas.
    val contorno = LineLayer(ID_CAMADA_TRACADO_CONTORNO, ID_FONTE_TRACADO).withProperties(
        PropertyFactory.lineColor(COR_CONTORNO),
        PropertyFactory.lineWidth(8f),
        PropertyFactory.lineCap("round"),
        PropertyFactory.lineJoin("round")
    )
    val linha = LineLayer(ID_CAMADA_TRACADO, ID_FONTE_TRACADO).withProperties(
        PropertyFactory.lineColor(COR_TRACADO),
        PropertyFactory.lineWidth(5f),
        PropertyFactory.lineCap("round"),
        PropertyFactory.lineJoin("round")
    )

    // Insere POR BAIXO dos pinos (se a camada de pinos já existir), senão no topo.
    if (style.getLayer(ID_CAMADA) != null) {
        // Each insert lands directly below the pins. Adding the outline first and the line second
        // leaves the order outline, line, pins.
        style.addLayerBelow(contorno, ID_CAMADA)
        style.addLayerBelow(linha, ID_CAMADA)
    } else {
        style.addLayer(contorno)
        style.addLayer(linha)
    }
}

/** Converte o traçado (lista de [Ponto]) em um FeatureCollection com a LineString. */
private fun linhaDoTracado(tracado: List<Ponto>): FeatureCollection {
    // GeoJSON uses longitude, latitude order, the reverse of LatLng.
    val coords = tracado.map { Point.fromLngLat(it.lon, it.lat) }
    return FeatureCollection.fromFeature(Feature.fromGeometry(LineString.fromLngLats(coords)))
}

/**
 * Projeta os pinos no estilo do mapa: gera um bitmap de pino numerado para cada
 * parada, registra os ícones, cria a fonte GeoJSON e a camada de símbolos. É
 * idempotente: se a fonte já existe, só registra os ícones novos e atualiza o FeatureCollection.
 */
private fun garantirPinosNoEstilo(style: Style, pinos: List<MapaRotaViewModel.Pino>) {
    for (pino in pinos) {
        // Each pin number gets its image once, on the first draw or on a later update that brings
        // it; a repeated numero reuses the same id.
        val id = "$ID_IMG_PREFIXO${pino.numero}"
        if (style.getImage(id) == null) style.addImage(id, gerarBitmapPino(pino.numero))
    }
    val fonte = style.getSourceAs<GeoJsonSource>(ID_FONTE)
    if (fonte != null) {
        // Only the GeoJSON is replaced. No layers are recreated.
        fonte.setGeoJson(colecaoDePinos(pinos))
        return
    }

    style.addSource(GeoJsonSource(ID_FONTE, colecaoDePinos(pinos)))
    // 1) Camada de símbolos com os pinos numerados.
    try {
        style.addLayer(
            SymbolLayer(ID_CAMADA, ID_FONTE).withProperties(
                PropertyFactory.iconImage(Expression.get("img")),
                PropertyFactory.iconSize(1.0f),
                PropertyFactory.iconAnchor("center"),
                // Força o PIN a desenhar mesmo se colidir com rótulo do estilo.
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true)
            )
        )
    } catch (e: Exception) {
        // A distinct id, so the fallback never clashes with a partially created symbol layer.
        Log.e(TAG, "camada de símbolos falhou, usando pontos: ${e.message}")
        // 2) Fallback: ponto azul com contorno branco.
        style.addLayer(
            CircleLayer(ID_CAMADA_FALLBACK, ID_FONTE).withProperties(
                PropertyFactory.circleRadius(9f),
                PropertyFactory.circleColor(COR_TRACADO),
                PropertyFactory.circleStrokeColor(COR_CONTORNO),
                PropertyFactory.circleStrokeWidth(3f)
            )
        )
    }
}

/** Monta o FeatureCollection (um Point + propriedades img/numero por parada). */
private fun colecaoDePinos(pinos: List<MapaRotaViewModel.Pino>): FeatureCollection {
    val features = pinos.map { pino ->
        Feature.fromGeometry(Point.fromLngLat(pino.longitude, pino.latitude)).apply {
            addStringProperty("img", "$ID_IMG_PREFIXO${pino.numero}")
            addNumberProperty("numero", pino.numero)
        }
    }
    return FeatureCollection.fromFeatures(features)
}

// ── Enquadramento ──────────────────────────────────────────────────────────

/**
 * Reajusta a câmera para mostrar todos os pinos. Com um único ponto distinto usa
 * um zoom fixo (limites degenerados) e, quando o mapa não tem dimensão, centraliza
 * com zoom fixo. Só move a câmera — nunca recria fonte/camada.
 */
private fun enquadrar(
    mb: MapLibreMap,
    mv: MapView,
    pinos: List<MapaRotaViewModel.Pino>
) {
    if (pinos.isEmpty()) return
    // Pins with exactly the same coordinates count as one. A single distinct point gives zero-span
    // bounds, hence the fixed zoom.
    val unicos = pinos.distinctBy { it.latitude to it.longitude }
    if (unicos.size == 1) {
        // Instant jump, without animation.
        mb.setCameraPosition(
            CameraPosition.Builder()
                .target(LatLng(unicos[0].latitude, unicos[0].longitude))
                .zoom(ZOOM_UMA_PARADA)
                .build()
        )
        return
    }
    val builder = LatLngBounds.Builder()
    for (pino in unicos) builder.include(LatLng(pino.latitude, pino.longitude))
    // The MapLibre builder throws with fewer than two distinct points or invalid bounds. The
    // camera is then left where it is.
    val bounds = try {
        builder.build()
    } catch (e: Exception) {
        Log.e(TAG, "limites inválidos: ${e.message}")
        return
    }
    // newLatLngBounds needs the view size to compute the zoom. Before layout, centre on the bounds
    // with a fixed zoom instead.
    if (mv.width > 0 && mv.height > 0) {
        // Animates over 700 ms with a 90 px margin on every side.
        mb.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, PADDING_ENQUADRAMENTO), 700)
    } else {
        mb.setCameraPosition(
            CameraPosition.Builder().target(bounds.center).zoom(ZOOM_SEM_DIMENSAO).build()
        )
    }
}

// ── Pino numerado ──────────────────────────────────────────────────────────

/**
 * Desenha o pino numerado em um bitmap quadrado transparente: disco azul com
 * halo branco e o número impresso em branco no centro. O tamanho da fonte
 * diminui conforme a quantidade de dígitos para não vazar do círculo.
 */
private fun gerarBitmapPino(numero: Int): Bitmap {
    val px = 96
    val bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val centro = px / 2f
    // Radius 48 - 6 = 42, leaving a 6 px margin so the antialiased edge is not cut off. The blue
    // disc is 5 px smaller (37), forming the white halo.
    val raio = centro - 6f

    // Halo branco (contraste sobre o mapa) + disco azul.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = android.graphics.Color.WHITE
    canvas.drawCircle(centro, centro, raio, paint)
    // Same blue as COR_TRACADO (#2563EB), so pin and line share a colour.
    paint.color = android.graphics.Color.rgb(0x25, 0x63, 0xEB)
    canvas.drawCircle(centro, centro, raio - 5f, paint)

    // Número em branco, centralizado vertical (baseline pelo ascent/descent reais).
    val texto = numero.toString()
    val tinta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        // 1 digit gives 46, 2 digits give 38, 3 or more give 28.
        textSize = if (texto.length == 1) 46f else if (texto.length == 2) 38f else 28f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    val fm = tinta.fontMetrics
    // The ascent is negative and the descent positive, so subtracting half their sum centres the
    // glyphs vertically. For example, an ascent of -40 and a descent of 10 give a baseline of 48 +
    // 15 = 63.
    val baseline = centro - (fm.ascent + fm.descent) / 2f
    canvas.drawText(texto, centro, baseline, tinta)
    return bmp
}
