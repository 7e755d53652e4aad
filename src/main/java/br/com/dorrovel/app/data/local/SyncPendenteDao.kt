/*
 * Declares Room suspend operations on the sync_pendente table. Rows can be inserted with replace
 * or skip-on-conflict semantics and the oldest 'pendente' rows fetched in order. Rows can also be
 * counted by status, deleted by id, or stamped with a new attempt that bumps tentativas and sets
 * status and error.
 */
package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncPendenteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(item: SyncPendenteEntity)

    /**
     * A conflicting row is skipped rather than replaced; Room then returns -1 instead of a new
     * rowid.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun inserirIgnorandoDuplicado(item: SyncPendenteEntity): Long

    @Query("SELECT * FROM sync_pendente WHERE status = 'pendente' ORDER BY criadoEm ASC LIMIT :limite")
    suspend fun listarPendentes(limite: Int = 50): List<SyncPendenteEntity>

    /**
     * Returns a count of exact matches on all three columns among 'pendente' rows only; callers
     * treat any value above 0 as present.
     */
    @Query(
        "SELECT COUNT(*) FROM sync_pendente " +
                "WHERE status = 'pendente' AND cep = :cep AND numero = :numero AND logradouro = :logradouro"
    )
    suspend fun existePendente(cep: String, numero: String, logradouro: String): Int

    @Query("SELECT COUNT(*) FROM sync_pendente WHERE status = 'pendente'")
    suspend fun contarPendentes(): Int

    @Query("SELECT COUNT(*) FROM sync_pendente WHERE status = 'falhou'")
    suspend fun contarFalhas(): Int

    @Query("SELECT COUNT(*) FROM sync_pendente")
    suspend fun contar(): Int

    @Query("DELETE FROM sync_pendente WHERE id = :id")
    suspend fun deletar(id: Long)

    /**
     * The counter is incremented inside SQL, so callers need not read the row first; any status
     * other than 'pendente' drops the row from listarPendentes.
     */
    @Query(
        "UPDATE sync_pendente " +
                "SET tentativas = tentativas + 1, ultimaTentativaEm = :agora, " +
                "status = :status, ultimoErro = :erro WHERE id = :id"
    )
    suspend fun registrarTentativa(id: Long, agora: Long, status: String, erro: String?)
}
