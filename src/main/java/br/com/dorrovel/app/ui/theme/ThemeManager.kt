package br.com.dorrovel.app.ui.theme

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Gerencia o modo de tema (escuro/claro) do app.
 *
 * Persiste a escolha via SharedPreferences e a expõe como StateFlow.
 */
@Singleton
class ThemeManager @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("dorrovel_theme", Context.MODE_PRIVATE)

    /**
     * The mode is read once, when the manager is built. A missing key falls back to the name of
     * ESCURO.
     */
    private val _modo = MutableStateFlow(
        ModoTema.from(prefs.getString(KEY_MODO, "ESCURO"))
    )

    /** Modo de tema atual, observável pela UI. */
    val modo: StateFlow<ModoTema> = _modo.asStateFlow()

    /** Alterna entre escuro e claro e persiste a nova preferência. */
    fun alternar() {
        val proximo = if (_modo.value == ModoTema.CLARO) ModoTema.ESCURO else ModoTema.CLARO
        _modo.value = proximo
        // apply() writes to disk in the background without blocking the caller.
        prefs.edit().putString(KEY_MODO, proximo.name).apply()
    }

    /** Define explicitamente um modo de tema. */
    fun definir(modo: ModoTema) {
        _modo.value = modo
        prefs.edit().putString(KEY_MODO, modo.name).apply()
    }

    companion object {
        /**
         * Modes are saved by enum name, so renaming a ModoTema constant changes how earlier saves
         * are read.
         */
        private const val KEY_MODO = "modo_tema"
    }
}
