package br.com.dorrovel.app.domain.usecase

/**
 * Uma âncora logradouro+número.
 *
 *  - [trecho]        a string usada na busca de posição que gerou a âncora
 *  - [similaridade]  score de similaridade entre o trecho e o texto encontrado.
 *  - [numero]        o número que acompanha o logradouro.
 *  - [linhaInicial]  posição da primeira linha associada a esse `trecho`.
 */
data class AncoraLogradouro(
    val trecho: String,
    val similaridade: Double,
    val numero: String,
    val linhaInicial: Int,
)
