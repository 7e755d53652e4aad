/*
 * Stand-in (not Google's code) for the com.google.android.gms.location members this app calls:
 * Google Play services cannot run here and location is a device. The fused client hands each
 * request on to Android's LocationManager (GPS provider), so under Robolectric the positions given
 * to ShadowLocationManager reach the app's callbacks.
 */
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task

/** Prioridades de [LocationRequest]. */
object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
    const val PRIORITY_BALANCED_POWER_ACCURACY = 102
}

/** Pedido de atualizações: prioridade e intervalos em milissegundos. */
class LocationRequest private constructor(
    val priority: Int,
    val intervalMillis: Long,
    val minUpdateIntervalMillis: Long,
    val maxUpdateDelayMillis: Long
) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var minUpdateIntervalMillis = intervalMillis
        private var maxUpdateDelayMillis = 0L

        fun setMinUpdateIntervalMillis(millis: Long) = apply { minUpdateIntervalMillis = millis }
        fun setMaxUpdateDelayMillis(millis: Long) = apply { maxUpdateDelayMillis = millis }
        fun build() = LocationRequest(priority, intervalMillis, minUpdateIntervalMillis, maxUpdateDelayMillis)
    }
}

/** As posições entregues de uma vez; [lastLocation] é a mais recente. */
class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

/** Recebe as posições pedidas a [FusedLocationProviderClient.requestLocationUpdates]. */
abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

/** Cliente de localização sobre o [LocationManager] do Android. */
class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val ouvintes = mutableMapOf<LocationCallback, LocationListener>()

    /** Última posição conhecida (nula se não houver); falha sem permissão. */
    val lastLocation: Task<Location?>
        get() = try {
            Task.sucesso(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
        } catch (e: SecurityException) {
            Task.falha(e)
        }

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val ouvinte = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        removeLocationUpdates(callback)
        ouvintes[callback] = ouvinte
        return try {
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, request.intervalMillis, 0f, ouvinte, looper
            )
            Task.sucesso(null)
        } catch (e: SecurityException) {
            ouvintes.remove(callback)
            Task.falha(e)
        }
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        ouvintes.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Task.sucesso(null)
    }
}

/** Ponto de entrada do serviço de localização. */
object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
