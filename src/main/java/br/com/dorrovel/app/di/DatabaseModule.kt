/*
 * Hilt module for the whole app's lifetime. It opens one Room database file and hands out each DAO
 * from it, so every DAO injected anywhere shares that one database instance.
 */
package br.com.dorrovel.app.di

import android.content.Context
import androidx.room.Room
import br.com.dorrovel.app.data.local.DecisaoLocalDao
import br.com.dorrovel.app.data.local.DriveDatabase
import br.com.dorrovel.app.data.local.EnderecoDao
import br.com.dorrovel.app.data.local.LogradouroCacheDao
import br.com.dorrovel.app.data.local.NumeroCacheDao
import br.com.dorrovel.app.data.local.RotaDao
import br.com.dorrovel.app.data.local.SyncPendenteDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Fornece o banco local e os seus DAOs. */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): DriveDatabase =
        Room.databaseBuilder(context, DriveDatabase::class.java, "dorrovel.db").build()

    /**
     * DAO providers are unscoped, but each call delegates to the same singleton database.
     */
    @Provides
    fun provideEnderecoDao(database: DriveDatabase): EnderecoDao = database.enderecoDao()

    @Provides
    fun provideRotaDao(database: DriveDatabase): RotaDao = database.rotaDao()

    @Provides
    fun provideLogradouroCacheDao(database: DriveDatabase): LogradouroCacheDao = database.logradouroCacheDao()

    @Provides
    fun provideNumeroCacheDao(database: DriveDatabase): NumeroCacheDao = database.numeroCacheDao()

    @Provides
    fun provideSyncPendenteDao(database: DriveDatabase): SyncPendenteDao = database.syncPendenteDao()

    @Provides
    fun provideDecisaoLocalDao(database: DriveDatabase): DecisaoLocalDao = database.decisaoLocalDao()
}
