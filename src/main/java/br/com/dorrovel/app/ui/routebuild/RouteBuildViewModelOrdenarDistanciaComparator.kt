/*
 * Defers to `thenBy` first and, on a tie, puts the occurrence nearer to `pos` first, with the
 * haversine distance from `OtimizarRotaUseCase`.
 */
package br.com.dorrovel.app.ui.routebuild

import android.location.Location

import br.com.dorrovel.app.domain.repository.OcorrenciaNumero
import br.com.dorrovel.app.domain.usecase.OtimizarRotaUseCase

import java.util.Comparator

class RouteBuildViewModelOrdenarDistanciaComparator(private val thenBy: Comparator<OcorrenciaNumero>, private val pos: Location?) : Comparator<OcorrenciaNumero> {
    override fun compare(a: OcorrenciaNumero, b: OcorrenciaNumero): Int {
        val c = thenBy.compare(a, b)
        if (c != 0) return c
        
        // Without a position both distances are `Double.MAX_VALUE`, so the result is 0 and the
        // stable sort keeps the incoming order.
        val distA = if (pos == null) Double.MAX_VALUE else OtimizarRotaUseCase.haversine(pos.latitude to pos.longitude, a.latitude to a.longitude)
        val distB = if (pos == null) Double.MAX_VALUE else OtimizarRotaUseCase.haversine(pos.latitude to pos.longitude, b.latitude to b.longitude)
        return compareValues(distA, distB)
    }
}
