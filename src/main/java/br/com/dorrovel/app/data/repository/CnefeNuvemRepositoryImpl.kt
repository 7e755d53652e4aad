/*
 * Geocodes an address through a remote HTTP function and records on-site confirmations through a
 * confirmation API, both on the IO dispatcher. Neither method lets an exception escape. Geocoding
 * turns a missing token, an HTTP error, an empty body or a parse failure into a result of type
 * "nenhum". Feedback turns failures into a refusal flagged as permanent or retryable. The
 * session's access token is read again for each geocode call and sent as a bearer header.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.remote.ConfirmacaoInlocoApi
import br.com.dorrovel.app.data.remote.ConfirmacaoParams
import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.domain.repository.CepLogradouro
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository
import br.com.dorrovel.app.domain.repository.GeocodeResultado
import br.com.dorrovel.app.domain.repository.OcorrenciaNumero
import br.com.dorrovel.app.domain.repository.ResultadoConfirmacao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implementação remota. Usa o token de acesso para chamar a Edge Function `geocode-endereco`
 * e [ConfirmacaoInlocoApi] para registrar confirmações.
 */
@Singleton
class CnefeNuvemRepositoryImpl @Inject constructor(
    private val sessionManager: SessionManager,
    private val client: OkHttpClient,
    private val confirmacaoApi: ConfirmacaoInlocoApi
) : CnefeNuvemRepository {

    private fun tokenOuNull(): String? = sessionManager.getAccessToken()
    /**
     * Returns null instead of a builder when the session has no token, so callers can give up
     * before any network call. The URL is the server base plus the functions path.
     */
    private fun requestBuilder(path: String): Request.Builder? {
        val token = tokenOuNull() ?: return null
        return Request.Builder()
            .url(Servidor.base + "/functions/v1/" + path)
            .header("Authorization", "Bearer $token")
    }

    override suspend fun geocodificar(
        cep: String,
        numero: String,
        logradouro: String,
        cidade: String,
        estado: String,
        comarca: String?
    ): GeocodeResultado = withContext(Dispatchers.IO) {
        // Without a token, no request is made and the caller gets an empty "nenhum" result.
        val builder = requestBuilder("geocode-endereco") ?: return@withContext GeocodeResultado(tipo = "nenhum")
        // The request is built once only to reuse its URL with the query added. Blank cep,
        // logradouro and cidade are left out. Numero and estado are always sent, even when blank.
        // Comarca is sent whenever it is non-null.
        val urlBuilder = builder.build().url.newBuilder().apply {
            if (cep.isNotBlank()) addQueryParameter("cep", cep)
            addQueryParameter("numero", numero)
            if (logradouro.isNotBlank()) addQueryParameter("logradouro", logradouro)
            if (cidade.isNotBlank()) addQueryParameter("cidade", cidade)
            addQueryParameter("estado", estado)
            if (comarca != null) addQueryParameter("comarca", comarca)
        }
        try {
            val response = client.newCall(builder.url(urlBuilder.build()).build()).execute()
            // The body is read before close() releases the connection. isSuccessful is still
            // checked afterwards, so an error response with a body is also discarded.
            val body = response.body?.string()
            response.close()
            if (!response.isSuccessful || body.isNullOrBlank()) return@withContext GeocodeResultado(tipo = "nenhum")
            val j = JSONObject(body)
            val ocorrencias = mutableListOf<OcorrenciaNumero>()
            val ocArr = j.optJSONArray("ocorrencias") ?: JSONArray()
            for (i in 0 until ocArr.length()) {
                // Entries that are not objects are skipped. Inside an occurrence, a missing
                // latitude or longitude becomes 0.0, while a missing top-level coordinate becomes
                // null.
                val o = ocArr.optJSONObject(i) ?: continue
                ocorrencias.add(
                    OcorrenciaNumero(
                        cep = o.optString("cep", ""),
                        bairro = o.optString("bairro", ""),
                        latitude = o.optDouble("latitude", 0.0),
                        longitude = o.optDouble("longitude", 0.0),
                        precisaoMetros = o.optPrecisaoMetros("precisao_metros")
                    )
                )
            }
            val ceps = mutableListOf<CepLogradouro>()
            val cepsArr = j.optJSONArray("ceps") ?: JSONArray()
            for (i in 0 until cepsArr.length()) {
                val o = cepsArr.optJSONObject(i) ?: continue
                ceps.add(CepLogradouro(cep = o.optString("cep", ""), bairro = o.optString("bairro", "")))
            }
            // An unknown or absent "tipo" falls back to "nenhum". A blank bairro or cep is mapped
            // to null, so callers can test for absence.
            GeocodeResultado(
                tipo = j.optString("tipo", "nenhum"),
                latitude = if (j.has("latitude")) j.optDouble("latitude") else null,
                longitude = if (j.has("longitude")) j.optDouble("longitude") else null,
                precisaoMetros = j.optPrecisaoMetros("precisao_metros"),
                bairro = j.optString("bairro", "").ifBlank { null },
                cep = j.optString("cep", "").ifBlank { null },
                ocorrencias = ocorrencias,
                ceps = ceps
            )
        } catch (_: Exception) {
            // This also covers malformed JSON, because the JSONObject constructor throws on it.
            GeocodeResultado(tipo = "nenhum")
        }
    }

    override suspend fun enviarFeedback(
        idConfirmacao: String,
        cep: String,
        numero: String,
        logradouro: String,
        cidade: String,
        estado: String,
        latitude: Double,
        longitude: Double,
        precisaoMetros: Double?
    ): ResultadoConfirmacao = withContext(Dispatchers.IO) {
        try {
            // A blank cidade or estado is sent as null rather than as an empty string.
            val resposta = confirmacaoApi.registrar(
                ConfirmacaoParams(
                    id = idConfirmacao,
                    cep = cep,
                    numero = numero,
                    logradouro = logradouro,
                    latitude = latitude,
                    longitude = longitude,
                    cidade = cidade.takeIf { it.isNotBlank() },
                    uf = estado.takeIf { it.isNotBlank() },
                    precisaoMetros = precisaoMetros
                )
            )
            // Only an explicit true counts as accepted. A null "ok" is handled as a refusal.
            if (resposta.ok == true) {
                ResultadoConfirmacao(
                    true,
                    resposta.duplicado == true,
                    resposta.motivo,
                    logradouroId = resposta.logradouroId,
                    semLogradouro = resposta.semLogradouro == true
                )
            } else {
                // With no reason given, this placeholder is used. It is not in
                // MOTIVOS_PERMANENTES, so the refusal is marked retryable.
                val motivo = resposta.motivo ?: "recusada_sem_motivo"
                ResultadoConfirmacao(
                    false, motivo = motivo,
                    permanente = motivo in MOTIVOS_PERMANENTES
                )
            }
        } catch (e: Exception) {
            // Transport or parsing exceptions are always retryable. The exception message is
            // embedded, e.g. "rede: timeout".
            ResultadoConfirmacao(false, motivo = "rede: ${e.message}", permanente = false)
        }
    }

    companion object {
        /**
         * A refusal whose reason is in this set is flagged permanent. Any other reason, including
         * unknown ones, is flagged retryable.
         */
        private val MOTIVOS_PERMANENTES = setOf(
            "accuracy_insuficiente", "numero_sem_base_numerica",
            "logradouro_ou_cep_invalido", "coordenada_invalida", "sem_id", "nao_autenticado"
        )
    }
}
