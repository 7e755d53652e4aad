/*
 * Wraps the fused location client in two ways of reading the position: a continuous flow of fixes
 * and a one-shot lookup of the last known location. Both first check the fine location permission
 * and yield null when it is missing. The flow shares one high-accuracy request built once per
 * instance.
 */
package br.com.dorrovel.app.data.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class LocationService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val fusedLocationClient: FusedLocationProviderClient
) {
    /**
     * Asks for high-accuracy fixes about every second. Fixes may arrive as often as every 500 ms,
     * and delivery may be batched with up to 2 s of delay.
     */
    private val locationRequest = LocationRequest.Builder(
        Priority.PRIORITY_HIGH_ACCURACY,
        1000L // Atualiza a cada 1 segundo
    )
    .setMinUpdateIntervalMillis(500L)
    .setMaxUpdateDelayMillis(2000L)
    .build()

    fun locationFlow(): Flow<Location?> = callbackFlow {
        // Without permission, collectors receive a single null and then the flow completes.
        // Callers must therefore handle null instead of an empty flow.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            trySend(null)
            close()
            return@callbackFlow
        }

        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Results that carry no lastLocation are skipped. trySend does not suspend inside
                // the callback.
                result.lastLocation?.let { trySend(it) }
            }
        }

        // Updates are delivered on the main looper.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            callback,
            Looper.getMainLooper()
        )

        // Tenta enviar última localização conhecida imediatamente
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            location?.let { trySend(it) }
        }

        // Keeps the flow open until the collector cancels it. At that point the callback is
        // unregistered, so the GPS updates stop.
        awaitClose {
            fusedLocationClient.removeLocationUpdates(callback)
        }
    }

    /**
     * Suspends until the task completes. Missing permission, a failed task and a device with no
     * cached fix all return null.
     */
    suspend fun getUltimaLocalizacao(): Location? {
        return suspendCancellableCoroutine { cont ->
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                cont.resume(null)
                return@suspendCancellableCoroutine
            }
            fusedLocationClient.lastLocation
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resume(null) }
        }
    }
}
