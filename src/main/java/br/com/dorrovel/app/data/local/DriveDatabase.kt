/*
 * Declares the Room database over six entity tables at schema version 19. Each of its six
 * accessors returns the DAO for one area of local data, so callers reach every table through this
 * class.
 */
package br.com.dorrovel.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/** Banco local do app. A implementacao e [DriveDatabase_Impl]. */
@Database(
    entities = [
        EnderecoEntity::class, RotaEntity::class, LogradouroCacheEntity::class,
        NumeroCacheEntity::class, SyncPendenteEntity::class, DecisaoLocalEntity::class
    ],
    version = 19,
    exportSchema = false
)
abstract class DriveDatabase : RoomDatabase() {
    abstract fun enderecoDao(): EnderecoDao
    abstract fun rotaDao(): RotaDao
    abstract fun logradouroCacheDao(): LogradouroCacheDao
    abstract fun numeroCacheDao(): NumeroCacheDao
    abstract fun syncPendenteDao(): SyncPendenteDao
    abstract fun decisaoLocalDao(): DecisaoLocalDao
}
