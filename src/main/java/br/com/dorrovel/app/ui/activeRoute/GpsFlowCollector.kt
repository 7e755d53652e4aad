package br.com.dorrovel.app.ui.activeRoute

import android.location.Location

import kotlinx.coroutines.flow.FlowCollector

//Classe para processamento de localização a partir do GPS do aparelho
internal class GpsFlowCollector(private val model: ActiveRouteViewModel) : FlowCollector<Location?> {
    /**
     * Null emissions are dropped, so only non-null locations reach processarLocalizacao.
     */
    override suspend fun emit(value: Location?) {
        value?.let {
            model.processarLocalizacao(it.latitude, it.longitude)
        }
    }
}
