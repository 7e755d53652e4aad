/*
 * Read-only lookups on the number cache for one CEP: all of its numbers, or a single one.
 */
package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Query

/** Cache local de numeros (com coordenadas) por CEP. */
@Dao
interface NumeroCacheDao {
    /**
     * numero is text, so the order is lexical: "10" sorts before "9".
     */
    @Query("SELECT * FROM numero_cache WHERE cep = :cep ORDER BY numero")
    suspend fun buscarPorCep(cep: String): List<NumeroCacheEntity>

    @Query("SELECT * FROM numero_cache WHERE cep = :cep AND numero = :numero LIMIT 1")
    suspend fun buscarPorCepENumero(cep: String, numero: String): NumeroCacheEntity?
}
