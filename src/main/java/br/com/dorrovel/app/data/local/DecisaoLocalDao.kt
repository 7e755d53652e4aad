package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Cutoff queries use <=, so rows created exactly at the cutoff are included; limparAvulsasAntigas
 * removes old holding_condition rows whether delivered or not.
 */
@Dao
interface DecisaoLocalDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(item: DecisaoLocalEntity)

    /**
     * The route id is matched against the pontoId column, as in apagarDaRota.
     */
    @Query("SELECT * FROM decisoes_locais WHERE pontoId = :rotaId")
    suspend fun porRota(rotaId: String): List<DecisaoLocalEntity>

    @Query("SELECT * FROM decisoes_locais ORDER BY criadoEm DESC")
    suspend fun todas(): List<DecisaoLocalEntity>

    @Query("SELECT * FROM decisoes_locais WHERE tipo = :tipo ORDER BY criadoEm DESC")
    suspend fun porTipo(tipo: String): List<DecisaoLocalEntity>

    /**
     * Remove as decisoes ja entregues ao servidor criadas ate a data de corte,
     * sem tocar nas demais.
     */
    @Query("DELETE FROM decisoes_locais WHERE entregueNoServidor = 1 AND criadoEm <= :ate")
    suspend fun limparEntreguesAntigas(ate: Long): Int

    /** Remove todas as decisoes salvas localmente da rota. */
    @Query("DELETE FROM decisoes_locais WHERE pontoId = :rotaId")
    suspend fun apagarDaRota(rotaId: String): Int

    /** Remove as observacoes avulsas criadas ate o corte. */
    @Query("DELETE FROM decisoes_locais WHERE tipo = 'holding_condition' AND criadoEm <= :corteMs")
    suspend fun limparAvulsasAntigas(corteMs: Long): Int

    @Query("SELECT COUNT(*) FROM decisoes_locais WHERE tipo = :tipo")
    suspend fun totalPorTipo(tipo: String): Int

    /** Conta as avulsas criadas ate o corte. */
    @Query("SELECT COUNT(*) FROM decisoes_locais WHERE tipo = 'holding_condition' AND criadoEm <= :corteMs")
    suspend fun contarAvulsasAntigas(corteMs: Long): Int

    /**
     * An id with no row deletes nothing and raises no error.
     */
    @Query("DELETE FROM decisoes_locais WHERE id = :id")
    suspend fun deletar(id: Long)

    @Query("SELECT COUNT(*) FROM decisoes_locais")
    suspend fun total(): Int
}
