/*
 * Orders addresses by their referencia value with compareValues, which puts a null referencia
 * before any non-null one.
 */
package br.com.dorrovel.app.ui.dashboard

import br.com.dorrovel.app.domain.Endereco

class EnderecoPorReferencia : Comparator<Endereco> {
    override fun compare(a: Endereco, b: Endereco): Int = compareValues(a.referencia, b.referencia)

}
