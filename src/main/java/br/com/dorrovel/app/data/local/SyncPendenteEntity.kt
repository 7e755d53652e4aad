/*
 * Room row for one queued address with coordinates, plus the retry count, last attempt time,
 * status and last error used while syncing it.
 */
package br.com.dorrovel.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_pendente")
data class SyncPendenteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val idUuid: String = "",
    val cep: String,
    val numero: String,
    val logradouro: String = "",
    val cidade: String,
    val estado: String = "MG",
    val latitude: Double,
    val longitude: Double,
    val precisaoMetros: Double? = null,
    val criadoEm: Long = System.currentTimeMillis(),
    val tentativas: Int = 0,
    val ultimaTentativaEm: Long? = null,
    val status: String = PENDENTE,
    val ultimoErro: String? = null,
) {
    /**
     * New rows start with status PENDENTE; the status column stores these plain strings rather
     * than an enum.
     */
    companion object {
        const val PENDENTE = "pendente"
        const val FALHOU = "falhou"
        const val MAX_TENTATIVAS = 8
    }
}
