// Stand-in (not the MapLibre SDK): camera positions and updates. A bounds update works out the
// centre and the Web Mercator zoom that fits the bounds in the map view minus its padding.
package org.maplibre.android.camera

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap

/** Where the camera looks ([target]) and how close ([zoom]). */
data class CameraPosition(val target: LatLng?, val zoom: Double) {
    class Builder {
        private var alvo: LatLng? = null
        private var nivel = 0.0

        fun target(target: LatLng): Builder = apply { alvo = target }
        fun zoom(zoom: Double): Builder = apply { nivel = zoom }
        fun build() = CameraPosition(alvo, nivel)
    }
}

/** A camera move, resolved against the map it is applied to. */
fun interface CameraUpdate {
    fun getCameraPosition(map: MapLibreMap): CameraPosition?
}

object CameraUpdateFactory {
    /** Centres on [bounds] with the largest zoom that shows them inside the view less [padding] px. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate { map ->
        val largura = (map.larguraPx - 2 * padding).coerceAtLeast(1)
        val altura = (map.alturaPx - 2 * padding).coerceAtLeast(1)
        val fracaoX = ((bounds.longitudeEast - bounds.longitudeWest) / 360.0).coerceAtLeast(1e-9)
        val fracaoY = ((mercatorY(bounds.latitudeNorth) - mercatorY(bounds.latitudeSouth)) / (2 * PI))
            .coerceAtLeast(1e-9)
        val zoom = min(log2(largura / 512.0 / fracaoX), log2(altura / 512.0 / fracaoY))
        CameraPosition(bounds.center, zoom)
    }

    private fun mercatorY(lat: Double) = ln(tan(PI / 4 + Math.toRadians(lat) / 2))
}
