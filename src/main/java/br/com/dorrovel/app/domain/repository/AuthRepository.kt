/*
 * Contract for login, logout and reading or refreshing the signed-in Usuario session; all but
 * isLoggedIn suspend.
 */
package br.com.dorrovel.app.domain.repository

import br.com.dorrovel.app.domain.model.Usuario

interface AuthRepository {
    suspend fun login(email: String, password: String): Result<Usuario>
    suspend fun logout()
    suspend fun getSession(): Usuario?
    fun isLoggedIn(): Boolean
    suspend fun refreshProfile()
}
