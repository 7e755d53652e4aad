package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.domain.Licenca
import br.com.dorrovel.app.domain.repository.LicencaRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Implementação do repositório de licença. Chama GET /check-license com o
 * token de acesso da sessão como bearer.
 *
 * Contrato (sucesso = HTTP 2xx):
 *  - { valido:true,  status, plano, diasRestantes, trialFim }   → liberado
 *  - { valido:false, motivo, status, ... }                      → bloqueado
 *  - sem token, HTTP sem sucesso, corpo vazio, campo error ou qualquer exceção → fail-open (LIVRE)
 */
@Singleton
class LicencaRepositoryImpl @Inject constructor(
    private val sessionManager: SessionManager,
    private val client: OkHttpClient
) : LicencaRepository {

    override suspend fun verificar(): Result<Licenca> = withContext(Dispatchers.IO) {
        val token = sessionManager.getAccessToken()
            ?: return@withContext Result.success(Licenca.LIVRE)

        try {
            val req = Request.Builder()
                .url(EDGE_CHECK_LICENSE)
                .header("Authorization", "Bearer $token")
                .get()
                .build()

            val resp = client.newCall(req).execute()
            val body = resp.body?.string()
            resp.close()

            if (!resp.isSuccessful || body.isNullOrBlank()) {
                // Fail-open: em erro o usuário não é barrado.
                return@withContext Result.success(Licenca.LIVRE)
            }

            val json = JSONObject(body)
            // Resposta com campo error preenchido — fail-open também.
            if (json.optString("error").isNotBlank()) {
                return@withContext Result.success(Licenca.LIVRE)
            }

            val valido = json.optBoolean("valido", true)
            Result.success(
                Licenca(
                    valido = valido,
                    motivo = json.optString("motivo").takeIf { it.isNotBlank() },
                    status = json.optString("status", "ativo"),
                    plano = json.optString("plano", "drive"),
                    diasRestantes = json.optInt("diasRestantes", 0),
                    trialFim = json.optString("trialFim").takeIf { it.isNotBlank() }
                )
            )
        } catch (_: Exception) {
            Result.success(Licenca.LIVRE)   // qualquer falha = fail-open
        }
    }

    companion object {
        private val EDGE_CHECK_LICENSE
            get() = Servidor.base + "/functions/v1/check-license"
    }
}
