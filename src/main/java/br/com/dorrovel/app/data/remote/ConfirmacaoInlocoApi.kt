/*
 * Retrofit suspend call that sends ConfirmacaoParams as the JSON body and parses the reply.
 */
package br.com.dorrovel.app.data.remote

import retrofit2.http.Body
import retrofit2.http.POST

/** RPC fn_registrar_confirmacao. */
interface ConfirmacaoInlocoApi {
    @POST("rpc/fn_registrar_confirmacao")
    suspend fun registrar(@Body params: ConfirmacaoParams): ConfirmacaoRespostaDto
}
