// Stand-in (not the MapLibre SDK): geographic coordinates and bounds, computed for real.
package org.maplibre.android.geometry

/** A latitude/longitude pair in degrees. */
data class LatLng(val latitude: Double, val longitude: Double)

/** A rectangle of coordinates; [center] is the midpoint of its edges. */
class LatLngBounds(
    val latitudeNorth: Double,
    val longitudeEast: Double,
    val latitudeSouth: Double,
    val longitudeWest: Double
) {
    val center: LatLng
        get() = LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2)

    /** Gathers points; [build] refuses fewer than two distinct points. */
    class Builder {
        private val pontos = ArrayList<LatLng>()

        fun include(latLng: LatLng): Builder = apply { pontos.add(latLng) }

        fun build(): LatLngBounds {
            val distintos = pontos.distinct()
            if (distintos.size < 2) {
                throw IllegalStateException("Cannot create a LatLngBounds from ${distintos.size} items")
            }
            return LatLngBounds(
                distintos.maxOf { it.latitude }, distintos.maxOf { it.longitude },
                distintos.minOf { it.latitude }, distintos.minOf { it.longitude }
            )
        }
    }
}
