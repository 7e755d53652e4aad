package br.com.dorrovel.app.di

import android.util.Log
import kotlin.text.Regex
import kotlin.text.RegexOption
import okhttp3.logging.HttpLoggingInterceptor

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
