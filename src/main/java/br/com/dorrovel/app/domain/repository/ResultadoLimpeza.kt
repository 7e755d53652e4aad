/*
 * Pairs two counts, rotas and registros; nada is true only when their total is zero.
 */
package br.com.dorrovel.app.domain.repository

data class ResultadoLimpeza(
    val rotas: Int = 0,
    val registros: Int = 0
) {
    val total get() = rotas + registros
    val nada get() = total == 0
}
