package br.com.dorrovel.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.rememberNavController
import br.com.dorrovel.app.domain.usecase.SessionTimeoutManager
import br.com.dorrovel.app.ui.navigation.DriveNavGraph
import br.com.dorrovel.app.ui.theme.DorroVelTheme
import br.com.dorrovel.app.ui.theme.ThemeManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Única activity do app: aplica o tema escolhido e mostra o grafo de navegação.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var themeManager: ThemeManager
    @Inject lateinit var sessionTimeoutManager: SessionTimeoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects the fields inside super.onCreate().
        super.onCreate(savedInstanceState)
        setContent {
            val modo by themeManager.modo.collectAsState()
            DorroVelTheme(modoTema = modo) {
                DriveNavGraph(rememberNavController(), sessionTimeoutManager, themeManager)
            }
        }
    }

    /** Cada toque conta como atividade para o timeout de inatividade. */
    override fun onUserInteraction() {
        super.onUserInteraction()
        sessionTimeoutManager.registrarAtividade()
    }
}
