/*
 * Orders stops by `referencia` ascending; the init block uses it to sort a route loaded from the
 * database.
 */
package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.Endereco

import java.util.Comparator

class RouteBuildViewModelRefreshStateComparator() : Comparator<Endereco> {
        override fun compare(x: Endereco, y: Endereco): Int = compareValues(x.referencia, y.referencia)
}
