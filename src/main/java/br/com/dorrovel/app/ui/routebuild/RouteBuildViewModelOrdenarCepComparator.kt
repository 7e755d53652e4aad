/*
 * Defers to `thenBy` first and compares CEP ascending only when `thenBy` finds the two equal, so
 * `thenBy` is the primary key here.
 */
package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.repository.OcorrenciaNumero

import java.util.Comparator

class RouteBuildViewModelOrdenarCepComparator(private val thenBy: Comparator<OcorrenciaNumero>) : Comparator<OcorrenciaNumero> {
    override fun compare(a: OcorrenciaNumero, b: OcorrenciaNumero): Int {
        val c = thenBy.compare(a, b)
        if (c != 0) return c
        return compareValues(a.cep, b.cep)
    }
}
