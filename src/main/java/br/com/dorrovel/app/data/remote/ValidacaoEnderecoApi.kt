/*
 * Declares a Retrofit endpoint that posts address parameters and suspends for the parsed reply.
 */
package br.com.dorrovel.app.data.remote

import retrofit2.http.Body
import retrofit2.http.POST

/** Validação de endereço via fn_validar_endereco. */
interface ValidacaoEnderecoApi {

    /**
     * Relative path, resolved against the Retrofit base URL.
     */
    @POST("rpc/fn_validar_endereco")
    suspend fun validar(@Body params: ValidacaoEnderecoParams): ValidacaoEnderecoDto
}
