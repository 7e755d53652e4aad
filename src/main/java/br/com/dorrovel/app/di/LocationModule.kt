package br.com.dorrovel.app.di

import android.app.Application
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Providers do servico de localizacao do Google Play: fornece o
 * [FusedLocationProviderClient] criado a partir da [Application].
 */
@Module
@InstallIn(SingletonComponent::class)
object LocationModule {

    /**
     * Built from the Application context, so the single shared client never holds a reference to
     * an Activity.
     */
    @Provides
    @Singleton
    fun provideFusedLocationClient(app: Application): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(app)
}
