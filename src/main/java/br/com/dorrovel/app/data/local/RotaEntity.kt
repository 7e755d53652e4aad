package br.com.dorrovel.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * criadaEm defaults to when the object is built, not when it is inserted. Status "ativa" keeps a
 * route out of listarHistorico.
 */
@Entity(tableName = "rotas")
data class RotaEntity(
    @PrimaryKey val id: String,
    val nome: String,
    val criadaEm: Long = System.currentTimeMillis(),
    val status: String = "ativa",        // "ativa" ate a rota ser encerrada
    val seqDia: Int? = null,             // numero da rota no dia
    val dataRota: String? = null,        // dia da rota
    val encerradaEm: Long? = null        // timestamp do encerramento
)
