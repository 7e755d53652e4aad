/*
 * Fetches driving routes from an OSRM server and converts its JSON into a Rota. Both fetch methods
 * build a URL of lon,lat pairs and run a blocking OkHttp call on the IO dispatcher. A non-2xx
 * status becomes a RotaException; otherwise the body goes to normalizarOsrm. Only the first route
 * in the answer is read: its geometry becomes the point list and each leg's steps become Passo
 * items.
 */
package br.com.dorrovel.app.domain.navigation

import br.com.dorrovel.app.data.remote.Servidor
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Servidor de rotas. Usa o OSRM público para todas as rotas.
 */
class RotaService(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .build(),
    private val baseUrl: String = Servidor.base
) {

    /**
     * Requests a single origin-to-destination route with steps=true, so the result includes
     * maneuvers.
     */
    suspend fun buscarRota(origem: Ponto, destino: Ponto): Rota = withContext(Dispatchers.IO) {
        // OSRM exige coordenadas no formato lon,lat.
        val url = "$baseUrl/route/v1/driving/" +
            "${origem.lon},${origem.lat};${destino.lon},${destino.lat}" +
            "?steps=true&overview=full&geometries=geojson&alternatives=false"
        val req = Request.Builder().url(url).build()
        // use closes the response whether parsing succeeds or throws.
        client.newCall(req).execute().use { resp ->
            val raw = resp.body?.string() ?: "{}"
            if (!resp.isSuccessful) throw RotaException("OSRM HTTP ${resp.code}")
            normalizarOsrm(raw)
        }
    }

    /** Monta a URL de rota do OSRM passando por todas as paradas, sem passos. */
    fun urlDeParadas(pontos: List<Ponto>): String {
        // For example, points at lat -23.5, lon -46.6 and lat -23.6, lon -46.7 give
        // "-46.6,-23.5;-46.7,-23.6".
        val coordinates = pontos.joinToString(";") { ponto -> "${ponto.lon},${ponto.lat}" }
        return "$baseUrl/route/v1/driving/$coordinates" +
            "?steps=false&overview=full&geometries=geojson&alternatives=false"
    }

    suspend fun buscarRotaPorParadas(pontos: List<Ponto>): Rota = withContext(Dispatchers.IO) {
        // An empty or single-point list would otherwise produce a URL with fewer than two
        // coordinates.
        if (pontos.size < 2) throw RotaException("Traçado precisa de ao menos duas paradas")
        val req = Request.Builder().url(urlDeParadas(pontos)).build()
        client.newCall(req).execute().use { resp ->
            val raw = resp.body?.string() ?: "{}"
            if (!resp.isSuccessful) throw RotaException("OSRM HTTP ${resp.code}")
            normalizarOsrm(raw)
        }
    }

    /**
     * Converte a resposta do OSRM para o formato interno de Rota.
     */
    @Throws(RotaException::class)
    fun normalizarOsrm(json: String): Rota {
        // A parse error or a non-object top level, such as an array, both become RotaException.
        val root = try {
            JsonParser.parseString(json).asJsonObject
        } catch (e: Exception) {
            throw RotaException("OSRM respondeu JSON inválido")
        }

        // A missing code reads as null and is rejected like any code other than "Ok".
        if (root.get("code")?.asString != "Ok") {
            throw RotaException("OSRM não calculou rota: ${root.get("code")?.asString}")
        }

        val routes = root.getAsJsonArray("routes")
        if (routes == null || routes.size() == 0) {
            throw RotaException("OSRM sem rotas")
        }

        val r = routes[0].asJsonObject
        val pontos = mutableListOf<Ponto>()

        val geometry = r.getAsJsonObject("geometry")
        // GeoJSON pairs are [lon, lat], so indices 1 and 0 are swapped into Ponto's lat-first
        // order.
        geometry?.getAsJsonArray("coordinates")?.forEach { pair ->
            val arr = pair.asJsonArray
            val lat = arr[1].asDouble
            val lon = arr[0].asDouble
            pontos.add(Ponto(lat, lon))
        }

        val passos = mutableListOf<Passo>()
        val legs = r.getAsJsonArray("legs")
        legs?.forEach { leg ->
            val steps = leg.asJsonObject.getAsJsonArray("steps")
            // Missing distance or duration becomes 0, and fractional values are truncated by
            // asInt; for example, 12.7 becomes 12. The name falls back to ref, then to "".
            steps?.forEach { stepEl ->
                val step = stepEl.asJsonObject
                val maneuver = step.getAsJsonObject("maneuver")
                val loc = maneuver?.getAsJsonArray("location")
                passos.add(
                    Passo(
                        step.get("distance")?.asInt ?: 0,
                        step.get("duration")?.asInt ?: 0,
                        maneuver?.get("type")?.asString ?: "unknown",
                        maneuver?.get("modifier")?.asString ?: "",
                        step.get("name")?.asString ?: step.get("ref")?.asString ?: "",
                        if (loc != null && loc.size() >= 2) Ponto(loc[1].asDouble, loc[0].asDouble) else null
                    )
                )
            }
        }

        // destino is the last geometry point, or null when the geometry is missing or empty.
        return Rota(
            provedor = "osrm",
            distanciaM = r.get("distance")?.asInt ?: 0,
            duracaoS = r.get("duration")?.asInt ?: 0,
            geometry = pontos,
            passos = passos,
            destino = pontos.lastOrNull()
        )
    }
}
