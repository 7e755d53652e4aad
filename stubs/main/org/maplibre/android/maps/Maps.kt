// Stand-in (not the MapLibre SDK): a MapView that renders nothing, and a MapLibreMap that keeps the
// style it was given (with its sources, layers and images) and the camera position it was moved to.
// The style URI is kept, not fetched.
package org.maplibre.android.maps

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}

/** An empty view holding one [MapLibreMap], handed out after the view's next frame. */
class MapView(context: Context) : FrameLayout(context) {
    private val mapa = MapLibreMap(this)
    private val ouvintesFalha = ArrayList<OnDidFailLoadingMapListener>()

    fun interface OnDidFailLoadingMapListener {
        fun onDidFailLoadingMap(errorMessage: String)
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(mapa) }
    }

    fun addOnDidFailLoadingMapListener(listener: OnDidFailLoadingMapListener) {
        ouvintesFalha.add(listener)
    }

    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onDestroy() = Unit
}

class UiSettings {
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
}

/** The map: its style and camera. Style loading completes at once (nothing is downloaded). */
class MapLibreMap internal constructor(private val view: MapView) {
    val uiSettings = UiSettings()
    private var estilo: Style? = null
    private var posicao = CameraPosition(null, 0.0)

    internal val larguraPx get() = view.width
    internal val alturaPx get() = view.height

    val cameraPosition: CameraPosition get() = posicao

    fun getStyle(): Style? = estilo

    fun setStyle(builder: Style.Builder, callback: Style.OnStyleLoaded) {
        val novo = Style(builder.uri)
        estilo = novo
        callback.onStyleLoaded(novo)
    }

    fun setCameraPosition(position: CameraPosition) {
        posicao = position
    }

    /** Moves straight to the update's end position (no frames are drawn). */
    fun animateCamera(update: CameraUpdate, durationMs: Int) {
        update.getCameraPosition(this)?.let { posicao = it }
    }
}

/** A map style: the URI it names plus the sources, layers (bottom to top) and images added to it. */
class Style internal constructor(val uri: String?) {
    private val fontes = LinkedHashMap<String, Source>()
    private val camadas = ArrayList<Layer>()
    private val imagens = HashMap<String, Bitmap>()

    val sources: List<Source> get() = fontes.values.toList()
    val layers: List<Layer> get() = camadas.toList()

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    class Builder {
        internal var uri: String? = null
            private set

        fun fromUri(uri: String): Builder = apply { this.uri = uri }
    }

    fun getSource(id: String): Source? = fontes[id]

    @Suppress("UNCHECKED_CAST")
    fun <T : Source> getSourceAs(id: String): T? = fontes[id] as? T

    fun addSource(source: Source) {
        check(source.id !in fontes) { "Source ${source.id} already exists" }
        fontes[source.id] = source
    }

    fun getLayer(id: String): Layer? = camadas.firstOrNull { it.id == id }

    fun addLayer(layer: Layer) {
        check(getLayer(layer.id) == null) { "Layer ${layer.id} already exists" }
        camadas.add(layer)
    }

    /** Inserts [layer] directly below the layer [below] (on top when there is none). */
    fun addLayerBelow(layer: Layer, below: String) {
        check(getLayer(layer.id) == null) { "Layer ${layer.id} already exists" }
        val indice = camadas.indexOfFirst { it.id == below }
        if (indice < 0) camadas.add(layer) else camadas.add(indice, layer)
    }

    fun addImage(name: String, image: Bitmap) {
        imagens[name] = image
    }

    fun getImage(id: String): Bitmap? = imagens[id]
}
