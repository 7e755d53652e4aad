package br.com.dorrovel.app.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * Cache persistente de numeros digitados por endereco, por cidade.
 *
 * Chave por (logradouroId, cep): identifica o endereco dentro da cidade.
 */
@Entity(
    tableName = "numero_cache",
    primaryKeys = ["logradouroId", "cep"],
    indices = [Index(value = ["cep"])]
)
/**
 * Composite key: each (logradouroId, cep) pair holds one row, so the same logradouroId under
 * another cep is stored separately; coordinates may be null.
 */
data class NumeroCacheEntity(
    val logradouroId: Long,
    val cep: String,
    val numero: String,
    val latitude: Double?,
    val longitude: Double?,
    val cidade: String = ""
)
