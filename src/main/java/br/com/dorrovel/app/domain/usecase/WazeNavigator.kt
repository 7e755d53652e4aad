package br.com.dorrovel.app.domain.usecase

import android.app.ActivityManager
import android.content.Context

/**
 * Acesso ao Waze instalado no aparelho: saber se existe e fechá-lo ao fim da rota.
 */
object WazeNavigator {

    /** `true` se o pacote do Waze está instalado; qualquer falha na consulta conta como ausente. */
    fun isWazeInstalled(context: Context): Boolean =
        NavegadorApp.pacoteInstalado(context, NavegadorApp.WAZE_PACKAGE)

    /**
     * Encerra o processo do Waze em segundo plano (o app já voltou para a frente).
     * Sem permissão ou sem o Waze, não faz nada.
     */
    fun matarWaze(context: Context) {
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
            am.killBackgroundProcesses(NavegadorApp.WAZE_PACKAGE)
        } catch (_: Exception) {
            // sem permissão: o Waze segue aberto
        }
    }
}
