package br.com.dorrovel.app.domain.usecase

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Detecção de Waze / Google Maps instalados e acesso às suas fichas na Play Store.
 */
internal object NavegadorApp {
    const val WAZE = "waze"
    const val MAPS = "maps"

    const val WAZE_PACKAGE = "com.waze"
    const val MAPS_PACKAGE = "com.google.android.apps.maps"

    /**
     * A null or unrecognised navigator always reports not installed.
     */
    fun isInstalado(context: Context, navegador: String?): Boolean = when (navegador) {
        WAZE -> WazeNavigator.isWazeInstalled(context)
        MAPS -> isMapsInstalled(context)
        else -> false
    }

    fun isMapsInstalled(context: Context): Boolean =
        pacoteInstalado(context, MAPS_PACKAGE)

    /**
     * Any lookup failure, not just a missing package, is treated as not installed.
     */
    fun pacoteInstalado(context: Context, pacote: String): Boolean = try {
        context.packageManager.getPackageInfo(pacote, 0)
        true
    } catch (_: Exception) {
        false
    }

    /**
     * Link da ficha do app na Play Store; vazio para navegador desconhecido.
     */
    fun linkLoja(navegador: String): String = when (navegador) {
        WAZE -> "market://details?id=com.waze"
        MAPS -> "market://details?id=$MAPS_PACKAGE"
        else -> ""
    }

    /**
     * Abre a ficha do app na Play Store, caindo para o link web se não houver loja;
     * navegador desconhecido não abre nada.
     */
    fun abrirLoja(context: Context, navegador: String) {
        val link = linkLoja(navegador)
        if (link.isBlank()) return
        // The flag allows opening from a non-Activity context. Without a store app this throws,
        // and the web page is tried next.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: Exception) {
            // An unknown navigator already returned at the blank check above, so only the two
            // known ones reach this point.
            val web = when (navegador) {
                WAZE -> "https://play.google.com/store/apps/details?id=com.waze"
                MAPS -> "https://play.google.com/store/apps/details?id=$MAPS_PACKAGE"
                else -> return
            }
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(web)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (_: Exception) {
                // sem loja e sem navegador: nada a fazer
            }
        }
    }

    /**
     * Unknown or null gives an empty label, as linkLoja does.
     */
    fun rotulo(navegador: String?): String = when (navegador) {
        WAZE -> "Waze"
        MAPS -> "Google Maps"
        else -> ""
    }
}
