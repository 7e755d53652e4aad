// Stand-in (not the MapLibre SDK): a style expression kept as its operator and arguments.
package org.maplibre.android.style.expressions

class Expression(val operator: String, vararg val arguments: Any) {
    companion object {
        /** Reads the feature property [key]. */
        @JvmStatic
        fun get(key: String) = Expression("get", key)
    }
}
