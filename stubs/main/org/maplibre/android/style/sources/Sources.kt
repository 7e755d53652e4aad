// Stand-in (not the MapLibre SDK): style sources; a GeoJSON source keeps its feature collection.
package org.maplibre.android.style.sources

import org.maplibre.geojson.FeatureCollection

abstract class Source(val id: String)

class GeoJsonSource(id: String, features: FeatureCollection) : Source(id) {
    var featureCollection: FeatureCollection = features
        private set

    fun setGeoJson(features: FeatureCollection) {
        featureCollection = features
    }
}
