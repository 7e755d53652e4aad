package br.com.dorrovel.app.ui.activeRoute

import android.location.Location

import kotlinx.coroutines.flow.FlowCollector

/**
 * Same handling as GpsFlowCollector: null locations are skipped.
 */
internal class GpsFlowCollector3(private val model: ActiveRouteViewModel) : FlowCollector<Location?> {
    override suspend fun emit(value: Location?) {
        value?.let {
            model.processarLocalizacao(it.latitude, it.longitude)
        }
    }
}
