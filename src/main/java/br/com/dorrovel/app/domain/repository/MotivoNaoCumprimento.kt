/*
 * A codigo with its descricao, listed by PerfilRepository.buscarMotivosNaoCumprimento.
 */
package br.com.dorrovel.app.domain.repository

data class MotivoNaoCumprimento(
    val codigo: String,
    val descricao: String
)
