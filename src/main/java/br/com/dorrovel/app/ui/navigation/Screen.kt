/*
 * Declares each navigation destination as a singleton that holds its route string. Routes with a
 * {rotaId} placeholder also offer createRoute to fill it in.
 */
package br.com.dorrovel.app.ui.navigation

sealed class Screen(val route: String) {
    data object Login : Screen("login")
    data object Dashboard : Screen("dashboard")
    data object AlterarSenha : Screen("alterar_senha")
    data object Assinatura : Screen("assinatura")

    data object RouteBuild : Screen("route_build")
    data object MapaRota : Screen("mapa_rota/{rotaId}") {
        /**
         * Must keep the same prefix as route, e.g. createRoute("42") gives mapa_rota/42, which
         * matches mapa_rota/{rotaId}.
         */
        fun createRoute(rotaId: String) = "mapa_rota/$rotaId"
    }
    data object WazeGate : Screen("waze_gate")
    data object RouteActive : Screen("route_active/{rotaId}") {
        fun createRoute(rotaId: String) = "route_active/$rotaId"
    }

    data object EditarPerfil : Screen("editar_perfil")
    data object Preferencias : Screen("preferencias")
}
