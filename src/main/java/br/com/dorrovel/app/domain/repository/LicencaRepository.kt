/*
 * A single suspend check that wraps its Licenca, or its failure, in Kotlin's Result.
 */
package br.com.dorrovel.app.domain.repository

import br.com.dorrovel.app.domain.Licenca

interface LicencaRepository {
    suspend fun verificar(): Result<Licenca>
}
