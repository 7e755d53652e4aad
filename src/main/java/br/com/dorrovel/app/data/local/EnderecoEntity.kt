package br.com.dorrovel.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Parada gravada localmente. [rotaGrupoId] liga a parada a uma rota (null = avulsa); dentro da
 * rota, [referencia] e a posicao da parada e [ordem] a ordem de criacao. [status] guarda o valor de
 * [br.com.dorrovel.app.domain.StatusParada].
 */
@Entity(tableName = "enderecos")
data class EnderecoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val cep: String,
    val logradouro: String,
    val numero: String,
    val bairro: String,
    val cidade: String,
    val estado: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val precisaoMetros: Double? = null,
    val ordem: Int = 0,
    val referencia: Int = 0,
    val rotaGrupoId: String? = null,
    val status: String = "novo",
    val criadoEm: Long = System.currentTimeMillis(),
    val entregueEm: Long? = null
)
