package br.com.dorrovel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sessao do usuario e preferencias do app, guardadas em [SharedPreferences].
 *
 * A sessao (token de acesso e dados do perfil) vem do login e some no
 * [limparSessao]; as preferencias ([navegadorPadrao], [contribuirConfirmacoes]) sobrevivem ao
 * logout. Cada preferencia pode ser lida como propriedade ou pelos metodos get/set.
 */
@Singleton
class SessionManager @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE)

    /** Grava os dados de acesso devolvidos pelo login, substituindo os anteriores. */
    fun salvarSessao(accessToken: String, userId: String, email: String) {
        prefs.edit()
            .putString(K_ACCESS_TOKEN, accessToken)
            .putString(K_USER_ID, userId)
            .putString(K_EMAIL, email)
            .apply()
    }

    /** Atualiza os dados de perfil da sessao, sem tocar nos tokens. */
    fun salvarPerfil(nome: String?, cidade: String?, estado: String?, role: String?, plano: String?) {
        prefs.edit()
            .putString(K_NOME, nome)
            .putString(K_CIDADE, cidade)
            .putString(K_ESTADO, estado)
            .putString(K_ROLE, role)
            .putString(K_PLANO, plano)
            .apply()
    }

    /** Apaga a sessao; as preferencias ficam. */
    fun limparSessao() {
        prefs.edit().apply { CHAVES_SESSAO.forEach { remove(it) } }.apply()
    }

    fun isLoggedIn(): Boolean = !getAccessToken().isNullOrBlank()

    fun getAccessToken(): String? = prefs.getString(K_ACCESS_TOKEN, null)
    fun getUserId(): String? = prefs.getString(K_USER_ID, null)
    fun getEmail(): String? = prefs.getString(K_EMAIL, null)
    fun getNome(): String? = prefs.getString(K_NOME, null)
    fun getCidade(): String? = prefs.getString(K_CIDADE, null)
    fun getEstado(): String? = prefs.getString(K_ESTADO, null)
    fun getRole(): String? = prefs.getString(K_ROLE, null)
    fun getPlano(): String? = prefs.getString(K_PLANO, null)

    /** Navegador padrao ("waze" ou "maps"); null = perguntar a cada rota. */
    var navegadorPadrao: String?
        @JvmName("lerNavegadorPadrao") get() = prefs.getString(K_NAVEGADOR, null)
        @JvmName("gravarNavegadorPadrao") set(valor) {
            prefs.edit().putString(K_NAVEGADOR, valor).apply()
        }

    fun getNavegadorPadrao(): String? = navegadorPadrao
    fun setNavegadorPadrao(navegador: String?) { navegadorPadrao = navegador }

    /** Se o motorista envia ao servidor as confirmacoes de endereco colhidas em campo. */
    var contribuirConfirmacoes: Boolean
        @JvmName("lerContribuirConfirmacoes") get() = prefs.getBoolean(K_CONTRIBUIR, true)
        @JvmName("gravarContribuirConfirmacoes") set(valor) {
            prefs.edit().putBoolean(K_CONTRIBUIR, valor).apply()
        }

    fun getContribuirConfirmacoes(): Boolean = contribuirConfirmacoes
    fun setContribuirConfirmacoes(contribuir: Boolean) { contribuirConfirmacoes = contribuir }

    private companion object {
        const val ARQUIVO = "dorrovel_sessao"
        const val K_ACCESS_TOKEN = "access_token"
        const val K_USER_ID = "user_id"
        const val K_EMAIL = "email"
        const val K_NOME = "nome"
        const val K_CIDADE = "cidade"
        const val K_ESTADO = "estado"
        const val K_ROLE = "role"
        const val K_PLANO = "plano"
        const val K_NAVEGADOR = "navegador_padrao"
        const val K_CONTRIBUIR = "contribuir_confirmacoes"
        val CHAVES_SESSAO = listOf(
            K_ACCESS_TOKEN, K_USER_ID, K_EMAIL,
            K_NOME, K_CIDADE, K_ESTADO, K_ROLE, K_PLANO
        )
    }
}
