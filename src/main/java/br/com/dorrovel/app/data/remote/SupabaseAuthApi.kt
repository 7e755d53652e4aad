/*
 * Retrofit interface for Supabase Auth, with password sign-in and a user lookup. getUser sends its
 * token argument as the Authorization header exactly as given, so the caller adds any scheme
 * prefix.
 */
package br.com.dorrovel.app.data.remote

import br.com.dorrovel.app.data.remote.dto.SupabaseSignInRequest
import br.com.dorrovel.app.data.remote.dto.SupabaseSignInResponse
import br.com.dorrovel.app.data.remote.dto.SupabaseUserResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface SupabaseAuthApi {
    /**
     * grant_type is fixed in the path, so this call does only the password grant. The credentials
     * go in the JSON body.
     */
    @POST("auth/v1/token?grant_type=password")
    suspend fun signIn(@Body credentials: SupabaseSignInRequest): SupabaseSignInResponse

    /** Retorna dados do usuário autenticado pelo token do header Authorization. */
    @GET("auth/v1/user")
    suspend fun getUser(@Header("Authorization") token: String): SupabaseUserResponse
}
