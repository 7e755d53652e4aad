/*
 * Fetches the city names of one comarca from the backend table endpoint over OkHttp, filtered by
 * segment, tribunal and comarca codes. The request runs on Dispatchers.IO, and every failure path
 * collapses to an empty list.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.domain.repository.ComarcaRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/** Cidades de uma comarca, lidas da tabela `comarcas_cidades` do backend. */
@Singleton
class ComarcaRepositoryImpl @Inject constructor(
    private val client: OkHttpClient
) : ComarcaRepository {

    /** Falha de rede ou resposta sem sucesso dao lista vazia. */
    override suspend fun listarCidades(
        segmentoCodigo: String,
        tribunalCodigo: String,
        comarcaCodigo: String
    ): List<String> = withContext(Dispatchers.IO) {
        // Each filter is sent with the eq. operator, for example comarca_codigo=eq.0001.
        // addQueryParameter encodes the values. Only the cidade column is selected, sorted
        // ascending.
        val url = (Servidor.base + "/rest/v1/comarcas_cidades").toHttpUrl().newBuilder()
            .addQueryParameter("segmento_codigo", "eq.$segmentoCodigo")
            .addQueryParameter("tribunal_codigo", "eq.$tribunalCodigo")
            .addQueryParameter("comarca_codigo", "eq.$comarcaCodigo")
            .addQueryParameter("select", "cidade")
            .addQueryParameter("order", "cidade.asc")
            .build()
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                val corpo = resp.body?.string()
                // return@withContext leaves the whole block from inside use, which still closes
                // the response.
                if (!resp.isSuccessful || corpo.isNullOrBlank()) return@withContext emptyList()
                // A body that is not a JSON array throws here and is caught below as an empty
                // list; optString gives "" for a missing cidade, and the filter drops those rows.
                val linhas = JSONArray(corpo)
                (0 until linhas.length()).map { linhas.getJSONObject(it).optString("cidade") }
                    .filter { it.isNotBlank() }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }
}
