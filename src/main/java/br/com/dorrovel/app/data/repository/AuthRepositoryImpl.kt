package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.remote.SupabaseAuthApi
import br.com.dorrovel.app.data.remote.dto.SupabaseSignInRequest
import br.com.dorrovel.app.domain.model.Usuario
import br.com.dorrovel.app.domain.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Login por e-mail e senha no backend ([SupabaseAuthApi]); a sessao (tokens e perfil do
 * `user_metadata`) fica no [SessionManager].
 */
@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val authApi: SupabaseAuthApi,
    private val sessionManager: SessionManager
) : AuthRepository {

    /** Falha de rede ou credencial recusada voltam como [Result.failure], sem sessao gravada. */
    override suspend fun login(email: String, password: String): Result<Usuario> = try {
        val resposta = authApi.signIn(SupabaseSignInRequest(email.trim(), password))
        val usuario = resposta.user
        sessionManager.salvarSessao(
            accessToken = resposta.accessToken,
            userId = usuario?.id.orEmpty(),
            email = usuario?.email ?: email.trim()
        )
        salvarPerfil(usuario?.userMetadata)
        Result.success(getSession() ?: error("sessao nao gravada"))
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun logout() {
        sessionManager.limparSessao()
    }

    override suspend fun getSession(): Usuario? {
        if (!sessionManager.isLoggedIn()) return null
        return Usuario(
            nome = sessionManager.getNome(),
            email = sessionManager.getEmail().orEmpty(),
            cidade = sessionManager.getCidade(),
            estado = sessionManager.getEstado(),
            role = sessionManager.getRole(),
            plano = sessionManager.getPlano()
        )
    }

    override fun isLoggedIn(): Boolean = sessionManager.isLoggedIn()

    /** Relê o usuario no servidor e atualiza o perfil da sessao; sem sessao nao faz nada. */
    override suspend fun refreshProfile() {
        val token = sessionManager.getAccessToken() ?: return
        salvarPerfil(authApi.getUser("Bearer $token").userMetadata)
    }

    private fun salvarPerfil(metadados: Map<String, String?>?) {
        val meta = metadados.orEmpty()
        sessionManager.salvarPerfil(meta["nome"], meta["cidade"], meta["estado"], meta["role"], meta["plano"])
    }
}
