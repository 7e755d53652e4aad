// Stand-in (not the MapLibre SDK): MapLibre's native renderer cannot load on the JVM, so this
// replaces the org.maplibre.android classes the app calls with plain Kotlin that keeps the style's
// sources and layers and the camera position, and draws nothing.
package org.maplibre.android

import android.content.Context

/** Stand-in for the SDK's entry point: holds the application context, loads no native library. */
class MapLibre private constructor(val context: Context) {
    companion object {
        @Volatile private var instancia: MapLibre? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre =
            instancia ?: MapLibre(context.applicationContext).also { instancia = it }
    }
}
