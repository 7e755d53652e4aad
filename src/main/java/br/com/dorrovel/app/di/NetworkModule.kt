package br.com.dorrovel.app.di

import android.util.Log
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.remote.CnefeApi
import br.com.dorrovel.app.data.remote.ConfirmacaoInlocoApi
import br.com.dorrovel.app.data.remote.Servidor
import br.com.dorrovel.app.data.remote.SupabaseAuthApi
import br.com.dorrovel.app.data.remote.ValidacaoEnderecoApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlin.text.Regex
import kotlin.text.RegexOption
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cliente HTTP e APIs Retrofit do backend, no endereco de [Servidor]: tabelas e RPCs em
 * `<base>/rest/v1/`, login em `<base>/auth/v1/`.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Toda chamada leva a chave publica em `apikey` e, se ainda nao tiver `Authorization`, o token
     * da sessao (ou a chave publica, sem sessao) como bearer.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(sessionManager: SessionManager): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val pedido = chain.request()
                val novo = pedido.newBuilder().header("apikey", Servidor.chaveAnonima)
                if (pedido.header("Authorization") == null) {
                    novo.header("Authorization", "Bearer ${sessionManager.getAccessToken() ?: Servidor.chaveAnonima}")
                }
                chain.proceed(novo.build())
            }
            .addInterceptor(criarLoggingInterceptor(logarCorpo = false))
            .build()

    private fun retrofit(client: OkHttpClient, caminho: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(Servidor.base + caminho)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideCnefeApi(client: OkHttpClient): CnefeApi =
        retrofit(client, "/rest/v1/").create(CnefeApi::class.java)

    @Provides
    @Singleton
    fun provideConfirmacaoInlocoApi(client: OkHttpClient): ConfirmacaoInlocoApi =
        retrofit(client, "/rest/v1/").create(ConfirmacaoInlocoApi::class.java)

    @Provides
    @Singleton
    fun provideSupabaseAuthApi(client: OkHttpClient): SupabaseAuthApi =
        retrofit(client, "/").create(SupabaseAuthApi::class.java)

    @Provides
    @Singleton
    fun provideValidacaoEnderecoApi(client: OkHttpClient): ValidacaoEnderecoApi =
        retrofit(client, "/rest/v1/").create(ValidacaoEnderecoApi::class.java)
}

/**
 * Constroi o [HttpLoggingInterceptor] do OkHttp.
 *
 * Com [logarCorpo] verdadeiro o nivel e `BODY`; caso contrario e `NONE`.
 * Cada mensagem passa por [mascararSegredos] antes de chegar a [destino].
 *
 * Independentemente do nivel, headers sensiveis (`Authorization`, `apikey`) sao
 * redigidos antes de qualquer saida.
 */
fun criarLoggingInterceptor(
    logarCorpo: Boolean,
    destino: (String) -> Unit = { Log.i("OkHttp", it) },
): HttpLoggingInterceptor =
    HttpLoggingInterceptor { mensagem -> destino(mascararSegredos(mensagem)) }.apply {
        // At NONE the logger lambda is never called, so masking and header redaction only take
        // effect at BODY.
        level = if (logarCorpo) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        redactHeader("apikey")
        redactHeader("Authorization")
    }

/**
 * Mascara segredos que porventura cheguem ao texto logado.
 *
 * Cobre dois formatos:
 *  - **JSON**: campos sensiveis no corpo (`password`, `senha`, `refresh_token`,
 *    `access_token`, `id_token`, `apikey`, `api_key`).
 *  - **Texto solto**: tokens em cabecalhos (`Authorization: Bearer eyJ...`) ou
 *    `apikey = ...`. Um valor JWT (`eyJ...`) ou longo (>= 40 chars alfanumericos)
 *    apos `Bearer`/`apikey`/`api_key` tambem e mascarado.
 */
private val SEGREDOS_NO_TEXTO = Regex(
    pattern = """("(?:password|senha|refresh_token|access_token|id_token|apikey|api_key)"\s*:\s*")([^"]*)(")""",
    option = RegexOption.IGNORE_CASE,
)

/**
 * Only JWT-shaped values or runs of 40 or more characters are masked; a short value such as
 * apikey=abc12 stays visible.
 */
private val SEGREDOS_SOLTOS = Regex(
    pattern = """((?:Bearer|apikey|api_key)\s*[:=]?\s*)(eyJ[A-Za-z0-9._\-]{8,}|[A-Za-z0-9._\-]{40,})""",
    option = RegexOption.IGNORE_CASE,
)

/**
 * Example: {"senha":"x1"} becomes {"senha":"***"}, and an empty JSON value is replaced by *** as
 * well.
 */
fun mascararSegredos(texto: String): String =
    texto
        .replace(SEGREDOS_NO_TEXTO) { m -> m.groupValues[1] + "***" + m.groupValues[3] }
        .replace(SEGREDOS_SOLTOS) { m -> m.groupValues[1] + "***" }
