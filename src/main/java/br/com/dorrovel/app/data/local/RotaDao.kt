/*
 * Room DAO for the rotas table: it inserts or replaces a route, lists in-progress routes and a
 * short history, counts a day's routes, closes a route by setting its status and end time, and
 * deletes by id.
 */
package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RotaDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(rota: RotaEntity)

    @Query("SELECT * FROM rotas WHERE status = 'andamento' ORDER BY dataInicio DESC")
    suspend fun getTodas(): List<RotaEntity>

    /**
     * Only 'concluida' and 'andamento' count, not 'encerrada'; dataRota is compared as an exact
     * string.
     */
    @Query("SELECT COUNT(*) FROM rotas WHERE status IN ('concluida', 'andamento') AND dataRota = :dataRota")
    suspend fun contarDoDia(dataRota: String): Int

    /**
     * Newest first by dataInicio, capped at 50 rows.
     */
    @Query("SELECT * FROM rotas WHERE status IN ('concluida', 'encerrada', 'andamento') ORDER BY dataInicio DESC LIMIT 50")
    suspend fun listarHistorico(): List<RotaEntity>

    @Query("UPDATE rotas SET status = :status, dataFim = :encerradaEm WHERE id = :id")
    suspend fun encerrar(id: String, status: String, encerradaEm: Long)

    @Query("DELETE FROM rotas WHERE id = :id")
    suspend fun deletar(id: String)

    @Query("DELETE FROM rotas WHERE id = :id")
    suspend fun deletarPorId(id: String)
}
