package br.com.dorrovel.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Decisao do motorista sobre uma parada (entregue, nao entregue, observacao...), guardada no
 * aparelho. [rotaId] e [referencia] apontam a parada da rota, quando houver.
 */
@Entity(tableName = "decisoes_locais")
data class DecisaoLocalEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val logradouro: String,
    val numero: String,
    val bairro: String,
    val cidade: String,
    val estado: String,
    val cep: String,
    val tipo: String,
    val observacao: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val criadoEm: Long = System.currentTimeMillis(),
    val rotaId: String? = null,
    val referencia: Int? = null
)
