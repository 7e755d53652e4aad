package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Cache local de logradouros (nome completo + CEP). */
@Dao
interface LogradouroCacheDao {
    /** Logradouros cujo nome comeca por [prefixo], fora da cidade [excluirCidade]. */
    @Query("SELECT * FROM logradouro_cache WHERE logradouroCompleto LIKE :prefixo || '%' AND cidadeCache <> :excluirCidade COLLATE NOCASE ORDER BY logradouroCompleto LIMIT 30")
    suspend fun buscar(prefixo: String, excluirCidade: String): List<LogradouroCacheEntity>

    /** CEPs ja vistos para o logradouro na cidade. */
    @Query("SELECT DISTINCT cep FROM logradouro_cache WHERE logradouroCompleto = :logradouro COLLATE NOCASE AND cidadeCache = :cidade COLLATE NOCASE")
    suspend fun buscarCepsDoLogradouro(logradouro: String, cidade: String): List<String>

    @Query("SELECT * FROM logradouro_cache WHERE cep = :cep")
    suspend fun buscarPorCep(cep: String): List<LogradouroCacheEntity>

    /** Um logradouro ja guardado com o mesmo nome e CEP e substituido. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserirVarios(itens: List<LogradouroCacheEntity>)
}
