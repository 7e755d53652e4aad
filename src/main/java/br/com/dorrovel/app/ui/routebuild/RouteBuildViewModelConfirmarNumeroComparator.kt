/*
 * Orders stops by `referencia` ascending; `adicionarParada` uses it to place each new stop.
 */
package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.Endereco

import java.util.Comparator

class RouteBuildViewModelConfirmarNumeroComparator : Comparator<Endereco> {
    override fun compare(a: Endereco, b: Endereco): Int = compareValues(a.referencia, b.referencia)
}
