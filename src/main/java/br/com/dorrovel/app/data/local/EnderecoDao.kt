package br.com.dorrovel.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Paradas gravadas. Dentro de uma rota, uma parada e identificada por (rotaGrupoId, referencia).
 * O SQL de cada metodo esta em [EnderecoDao_Impl].
 */
@Dao
interface EnderecoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserir(endereco: EnderecoEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserirVarios(enderecos: List<EnderecoEntity>)

    @Update
    suspend fun atualizar(endereco: EnderecoEntity)

    /** Paradas sem rota, por ordem. */
    suspend fun getEnderecosAvulsos(): List<EnderecoEntity>

    /** Todas as paradas da rota, por ordem. */
    suspend fun getEnderecosPorRota(rotaGrupoId: String): List<EnderecoEntity>

    /** Paradas da rota ainda por visitar (novo/gravado), por ordem. */
    suspend fun getAtivosPorRota(rotaGrupoId: String): List<EnderecoEntity>

    suspend fun contarParadasAtivasEmRota(): Int

    /** Paradas puladas ou nao entregues, mais antigas primeiro. */
    suspend fun getPendentes(): List<EnderecoEntity>

    suspend fun contarEntreguesAvulsosAntigos(corteMs: Long): Int

    suspend fun existe(id: Long): Boolean

    /** Grava o resultado da parada e a desliga da rota. */
    suspend fun atualizarStatus(rotaGrupoId: String, referencia: Int, status: String, entregueEm: Long?)

    /** Fecha o buraco deixado pela parada [referencia] removida da rota. */
    suspend fun decrementarReferenciasApos(rotaGrupoId: String, referencia: Int)

    suspend fun marcarGravadosComoPulados(rotaGrupoId: String)

    suspend fun deletarEntreguesAntigos(corteMs: Long)

    suspend fun limparEntreguesAvulsosAntigos(corteMs: Long): Int

    suspend fun deletar(id: Long)

    suspend fun deletarRemanescentesDoEndereco(cep: String, numero: String)

    suspend fun limparPorRota(rotaGrupoId: String)

    suspend fun deletarPorReferencia(rotaGrupoId: String, referencia: Int)
}
