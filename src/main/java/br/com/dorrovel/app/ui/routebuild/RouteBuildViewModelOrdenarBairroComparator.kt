/*
 * Puts occurrences whose trimmed, upper-cased bairro equals the target before the others; a blank
 * target makes all occurrences equal.
 */
package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.repository.OcorrenciaNumero

import java.util.Comparator

class RouteBuildViewModelOrdenarBairroComparator(private val bairroAlvo: String) : Comparator<OcorrenciaNumero> {
    override fun compare(a: OcorrenciaNumero, b: OcorrenciaNumero): Int {
        // The arguments are swapped, so `true` sorts before `false`.
        return compareValues(
            if (bairroAlvo.isBlank()) false else b.bairro.trim().uppercase() == bairroAlvo,
            if (bairroAlvo.isBlank()) false else a.bairro.trim().uppercase() == bairroAlvo
        )
    }
}
