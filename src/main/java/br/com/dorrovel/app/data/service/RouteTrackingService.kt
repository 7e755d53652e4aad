/*
 * Foreground service that keeps GPS updates flowing while a route runs, even when another app is
 * on top. Each start command posts the ongoing location notification and enters the foreground.
 * The first start that finds fine-location permission registers one high-accuracy request. Every
 * fix is written into a process-wide `StateFlow` in the companion object, which other code reads
 * without binding. `start` and `stop` are the entry points; `onDestroy` unregisters the callback
 * only if it was registered.
 */
package br.com.dorrovel.app.data.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Serviço em primeiro plano que acompanha o GPS enquanto uma rota está em execução, também com o
 * app em segundo plano (navegador aberto por cima). A última posição fica em [ultimaLocalizacao].
 */
@AndroidEntryPoint(Service::class)
class RouteTrackingService : Hilt_RouteTrackingService() {

    /**
     * Injected by Hilt through the generated base class, so it is usable from `onStartCommand`
     * onward.
     */
    @Inject
    lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Prevents a second `requestLocationUpdates` when `onStartCommand` runs again, such as on a
     * repeated `start` or a sticky restart.
     */
    private var rastreando = false

    /**
     * Runs on the main looper; only the latest fix of each batch is kept.
     */
    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let { _ultimaLocalizacao.value = it }
        }
    }

    /**
     * Start-only service; binding is refused.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated on every start; creating a channel whose id already exists does not duplicate
        // it.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CANAL_ID, "Rota em andamento", NotificationManager.IMPORTANCE_LOW)
        )
        val notificacao = NotificationCompat.Builder(this, CANAL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Rota em andamento")
            .setContentText("Acompanhando sua posição até as paradas")
            .setOngoing(true)
            .build()
        // Must follow `startForegroundService` promptly. It happens before the permission check,
        // so the service is foreground even when it cannot track.
        ServiceCompat.startForeground(
            this, NOTIFICACAO_ID, notificacao, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        )

        // Sem permissão de localização o serviço fica de pé, mas sem posições.
        if (!rastreando && ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Asks for a fix about every 2000 ms, accepting one every 1000 ms at the fastest.
            val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000L)
                .setMinUpdateIntervalMillis(1000L)
                .build()
            fusedLocationClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
            rastreando = true
        }
        // After the system kills the service, it is recreated and `onStartCommand` runs again,
        // re-registering tracking if permission exists.
        return START_STICKY
    }

    override fun onDestroy() {
        // The flag keeps `removeLocationUpdates` from running when nothing was registered.
        if (rastreando) fusedLocationClient.removeLocationUpdates(callback)
        rastreando = false
        super.onDestroy()
    }

    companion object {
        private const val CANAL_ID = "rastreamento_rota"
        private const val NOTIFICACAO_ID = 2001

        /**
         * The last value survives `stop`; it is never reset to null here.
         */
        private val _ultimaLocalizacao = MutableStateFlow<Location?>(null)

        /** Última posição recebida pelo serviço; nula até a primeira. */
        val ultimaLocalizacao: StateFlow<Location?> = _ultimaLocalizacao.asStateFlow()

        /**
         * Must use the foreground-start variant, because `onStartCommand` calls `startForeground`.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, RouteTrackingService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, RouteTrackingService::class.java))
        }
    }
}
