/*
 * Maps each history period to a lower time bound in epoch milliseconds, measured from a
 * caller-supplied now.
 */
package br.com.dorrovel.app.ui.dashboard

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Intervalo de datas do histórico. */
enum class PeriodoHistorico(val rotulo: String) {
    MES_ATUAL("Mês atual"),
    ULTIMOS_30("Últimos 30 dias"),
    ULTIMOS_90("Últimos 90 dias"),
    TUDO("Tudo");

    /** Epoch-ms mínimo do período; null = sem corte. */
    fun corteMs(agora: Long): Long? = when (this) {
        MES_ATUAL -> try {
            // Formats now as the first day of its month in São Paulo time, then parses it back,
            // giving midnight of that day.
            val f = SimpleDateFormat("yyyy-MM-01", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("America/Sao_Paulo")
            }
            f.parse(f.format(Date(agora)))?.time
        } catch (_: Exception) { null }
        ULTIMOS_30 -> agora - 30L * 86_400_000L
        ULTIMOS_90 -> agora - 90L * 86_400_000L
        TUDO -> null
    }
}
