/*
 * Declares a suspending address check; every input may be null, bairro defaults to null, and the
 * result may be null.
 */
package br.com.dorrovel.app.domain.repository

interface ValidacaoEnderecoRepository {
    suspend fun validar(
        cep: String?,
        numero: String?,
        logradouro: String?,
        uf: String?,
        cidade: String?,
        bairro: String? = null
    ): ValidacaoEndereco?
}
