/*
 * Retrofit interface for a structured address search that returns a list of matches.
 */
package br.com.dorrovel.app.data.remote

import br.com.dorrovel.app.data.remote.dto.NominatimResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface NominatimApi {
    /**
     * The defaults ask for JSON and a limit of one, so the result is an empty list or a single
     * match. postalcode is optional.
     */
    @GET("search")
    suspend fun buscarPorEndereco(
        @Query("street") street: String,
        @Query("city") city: String,
        @Query("state") state: String,
        @Query("postalcode") postalcode: String? = null,
        @Query("format") format: String = "json",
        @Query("limit") limit: Int = 1
    ): List<NominatimResponse>
}
