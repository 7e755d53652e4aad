/*
 * Reads and writes the signed-in user's own rows on a Supabase-style REST backend: the `perfis`
 * row (registration data and address source), the ordered list of non-delivery reasons, and the
 * user's `decisoes`, plus the password through the auth endpoint. Every table call goes through
 * `tabela`, which builds a `/rest/v1/<table>` URL with PostgREST filters such as `eq.` and `lt.`.
 * The URL then goes to `chamar`, which runs the request on the IO dispatcher and turns any non-2xx
 * reply into an `IOException`. Row filters come from `usuarioId`, which throws when there is no
 * session. That exception and the HTTP errors are caught by each method's `runCatching` and become
 * a failed `Result`, an empty list or a default value.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.data.remote.SupabaseAuthApi
import br.com.dorrovel.app.data.remote.dto.SupabaseSignInRequest
import br.com.dorrovel.app.domain.repository.CadastroDados
import br.com.dorrovel.app.domain.repository.DecisaoServidor
import br.com.dorrovel.app.domain.repository.MotivoNaoCumprimento
import br.com.dorrovel.app.domain.repository.PerfilRepository
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Perfil do usuario no backend: a linha dele em `perfis` (cadastro e origem dos enderecos), os
 * motivos de nao cumprimento, as decisoes enviadas (`decisoes`) e a senha (`auth/v1/user`).
 * O [OkHttpClient] do app ja manda o token da sessao.
 */
@Singleton
class PerfilRepositoryImpl @Inject constructor(
    private val client: OkHttpClient,
    private val authApi: SupabaseAuthApi,
    private val sessionManager: SessionManager
) : PerfilRepository {

    /** Sem sessao ou sem valor gravado, vale [ORIGEM_PADRAO]. */
    override suspend fun buscarOrigemEnderecos(): String = runCatching {
        // Expects a JSON array with at most the user's row. Missing session, HTTP error, no row,
        // JSON null or blank text all end in `ORIGEM_PADRAO`.
        JSONArray(chamar("GET", tabela("perfis", "id" to "eq.${usuarioId()}", "select" to "origem_enderecos")))
            .optJSONObject(0)?.textoOuNull("origem_enderecos")
    }.getOrNull()?.takeIf { it.isNotBlank() } ?: ORIGEM_PADRAO

    /**
     * The PATCH reply body is ignored; only a missing session or a non-2xx status makes the
     * `Result` fail.
     */
    override suspend fun salvarOrigemEnderecos(origem: String): Result<Unit> = runCatching {
        chamar("PATCH", tabela("perfis", "id" to "eq.${usuarioId()}"), JSONObject().put("origem_enderecos", origem))
        Unit
    }

    /** Falha de rede da lista vazia. */
    override suspend fun buscarMotivosNaoCumprimento(): List<MotivoNaoCumprimento> = runCatching {
        // Sorted by the `ordem` column ascending. `optString` turns a missing field into an empty
        // string, not a failure.
        val linhas = JSONArray(chamar("GET", tabela("motivos_nao_cumprimento", "select" to "codigo,descricao", "order" to "ordem.asc")))
        (0 until linhas.length()).map {
            val o = linhas.getJSONObject(it)
            MotivoNaoCumprimento(o.optString("codigo"), o.optString("descricao"))
        }
    }.getOrDefault(emptyList())

    /**
     * Unlike the address source, a missing profile row is an error here, so callers can tell "not
     * loaded" from "empty".
     */
    override suspend fun buscarCadastro(): Result<CadastroDados> = runCatching {
        val o = JSONArray(chamar("GET", tabela("perfis", "id" to "eq.${usuarioId()}", "select" to CAMPOS_CADASTRO)))
            .optJSONObject(0) ?: throw IOException("perfil nao encontrado")
        CadastroDados(
            nome = o.textoOuNull("nome").orEmpty(),
            telefone = o.textoOuNull("telefone").orEmpty(),
            matricula = o.textoOuNull("matricula").orEmpty(),
            valorUrbano = if (o.isNull("valor_urbano")) null else o.optDouble("valor_urbano"),
            valorRural = if (o.isNull("valor_rural")) null else o.optDouble("valor_rural")
        )
    }

    /**
     * `JSONObject.put` with a Kotlin null would drop the key, so `JSONObject.NULL` is used
     * instead; the PATCH then clears `valor_urbano`/`valor_rural` rather than leaving the old
     * value in place.
     */
    override suspend fun salvarCadastro(dados: CadastroDados): Result<Unit> = runCatching {
        val corpo = JSONObject()
            .put("nome", dados.nome)
            .put("telefone", dados.telefone)
            .put("matricula", dados.matricula)
            .put("valor_urbano", dados.valorUrbano ?: JSONObject.NULL)
            .put("valor_rural", dados.valorRural ?: JSONObject.NULL)
        chamar("PATCH", tabela("perfis", "id" to "eq.${usuarioId()}"), corpo)
        Unit
    }

    /** Apaga do servidor as decisoes do usuario criadas antes de [corteIso]. */
    override suspend fun limparDecisoesEntreguesServidor(corteIso: String): Result<Unit> = runCatching {
        // Becomes `criado_em=lt.<corteIso>`, a strict less-than filter, so rows created exactly at
        // the cut are kept; the value is URL-encoded by `tabela`.
        chamar("DELETE", tabela("decisoes", "usuario_id" to "eq.${usuarioId()}", "criado_em" to "lt.$corteIso"))
        Unit
    }

    override suspend fun alterarSenha(novaSenha: String): Result<Unit> = runCatching {
        // Called only for its exception, so the auth endpoint is never hit without a local
        // session.
        usuarioId()
        // The auth path sits outside `/rest/v1/`, so the URL is built here directly instead of
        // through `tabela`.
        chamar("PUT", (Servidor.base + "/auth/v1/user").toHttpUrl(), JSONObject().put("password", novaSenha))
        Unit
    }

    /** Confere a senha entrando de novo com o e-mail da sessao. */
    override suspend fun validarSenhaAtual(senha: String): Boolean {
        // Without a stored e-mail the answer is false, with no network call.
        val email = sessionManager.getEmail() ?: return false
        // Any exception counts as a wrong password, including a network failure, so the two cases
        // look the same to the caller.
        return runCatching { authApi.signIn(SupabaseSignInRequest(email, senha)) }.isSuccess
    }

    /**
     * Newest first through `criado_em.desc`. Fields that are JSON null become null or an empty
     * string through `textoOuNull`.
     */
    override suspend fun listarDecisoesServidor(): Result<List<DecisaoServidor>> = runCatching {
        val linhas = JSONArray(
            chamar("GET", tabela("decisoes", "usuario_id" to "eq.${usuarioId()}", "select" to CAMPOS_DECISAO, "order" to "criado_em.desc"))
        )
        (0 until linhas.length()).map {
            val o = linhas.getJSONObject(it)
            DecisaoServidor(
                id = o.optString("id"),
                tipo = o.optString("tipo"),
                perfil = o.textoOuNull("perfil"),
                observacao = o.textoOuNull("observacao"),
                logradouro = o.textoOuNull("logradouro").orEmpty(),
                numero = o.textoOuNull("numero").orEmpty(),
                bairro = o.textoOuNull("bairro").orEmpty(),
                cidade = o.textoOuNull("cidade").orEmpty(),
                uf = o.textoOuNull("uf").orEmpty(),
                cep = o.textoOuNull("cep").orEmpty(),
                criadaEmIso = o.textoOuNull("criado_em")
            )
        }
    }

    /**
     * A blank id is treated like a missing one; the throw is caught by the callers' `runCatching`.
     */
    private fun usuarioId(): String =
        sessionManager.getUserId()?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("sem sessao")

    /**
     * `addQueryParameter` percent-encodes each value. For example, `tabela("perfis", "id" to
     * "eq.abc")` yields `<base>/rest/v1/perfis?id=eq.abc`.
     */
    private fun tabela(nome: String, vararg parametros: Pair<String, String>): HttpUrl =
        (Servidor.base + "/rest/v1/" + nome).toHttpUrl().newBuilder().apply {
            parametros.forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()

    /** Faz a chamada e devolve o corpo; resposta sem sucesso vira [IOException]. */
    private suspend fun chamar(metodo: String, url: HttpUrl, corpo: JSONObject? = null): String =
        withContext(Dispatchers.IO) {
            val body = corpo?.toString()?.toRequestBody(JSON)
            // `use` closes the response even when the status check throws.
            client.newCall(Request.Builder().url(url).method(metodo, body).build()).execute().use { resp ->
                val texto = resp.body?.string().orEmpty()
                // The server's reply text is put in the exception message to help diagnose a
                // refused request.
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: $texto")
                texto
            }
        }

    /**
     * `isNull` is true both for an absent key and for JSON null, so neither is turned into text by
     * `optString`.
     */
    private fun JSONObject.textoOuNull(chave: String): String? = if (isNull(chave)) null else optString(chave)

    /**
     * `ORIGEM_PADRAO` is public so other code can compare against the default. The column lists
     * must match the field names read back from each row.
     */
    companion object {
        const val ORIGEM_PADRAO = "cnefe"
        private const val CAMPOS_CADASTRO = "nome,telefone,matricula,valor_urbano,valor_rural"
        private const val CAMPOS_DECISAO = "id,tipo,perfil,observacao,logradouro,numero,bairro,cidade,uf,cep,criado_em"
        private val JSON = "application/json".toMediaType()
    }
}
