package br.com.dorrovel.app.data.remote

import br.com.dorrovel.app.data.remote.dto.CnefeLogradouroDto
import br.com.dorrovel.app.data.remote.dto.CnefeNumeroDto

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Queries use PostgREST syntax: filter values carry their operator (e.g. "is.true"), and select
 * and order take comma lists.
 */
interface CnefeApi {

    /**
     * CEPs onde um logradouro aparece.
     * [logradouroIlike] deve vir com curingas prontos: `*nome da rua*`
     */
    @GET("cnefe_logradouros")
    suspend fun buscarCepsDoLogradouro(
        @Query(value = "logradouro_completo", encoded = true) logradouroIlike: String,
        @Query("cidade") cidade: String? = null,
        @Query("select") select: String = "cep,cidade,estado",
        @Query("limit") limit: Int = 200
    ): List<CnefeLogradouroDto>

    /**
     * Linha de cnefe_logradouros do CEP marcada como principal (es_principal).
     */
    @GET("cnefe_logradouros")
    suspend fun buscarIdentidadePorCep(
        @Query("cep") cep: String,
        @Query("es_principal") esPrincipal: String = "is.true",
        @Query(
            "select"
        ) select: String = "id,logradouro_completo,bairros,cep,cidade,estado,menor_numero," +
            "maior_numero,es_principal,natureza,fonte",
        @Query("limit") limit: Int = 1
    ): List<CnefeLogradouroDto>

    /**
     * Números do CEP, opcionalmente filtrados por [numero].
     */
    @GET("cnefe_numeros")
    suspend fun buscarNumeros(
        @Query("cep") cep: String,
        @Query("numero") numero: String? = null,
        @Query("select") select: String = CAMPOS_NUMERO,
        @Query("order") order: String = "numero.asc",
        @Query("limit") limit: Int = 50
    ): List<CnefeNumeroDto>

    /**
     * Candidatos de LOGRADOURO por NOME, opcionalmente filtrados por estado/cidade.
     * [logradouroIlike] vem com curingas prontos: `*nome da rua*`
     */
    @GET("cnefe_logradouros")
    suspend fun buscarPorNome(
        @Query(value = "logradouro_completo", encoded = true) logradouroIlike: String,
        @Query("estado") estado: String? = null,
        @Query("cidade") cidade: String? = null,
        @Query(
            "select"
        ) select: String = "id,logradouro_completo,bairros,cep,cidade,estado,menor_numero," +
            "maior_numero,es_principal,natureza,fonte",
        @Query("order") order: String = "logradouro_completo.asc,cep.asc,es_principal.desc",
        @Query("limit") limit: Int = 60
    ): List<CnefeLogradouroDto>

    /**
     * CAMPOS_LOGRADOURO matches the select defaults written inline above; keep all three lists in
     * step when adding a column.
     */
    companion object {
        /** Campos explícitos para o parâmetro select. */
        const val CAMPOS_LOGRADOURO =
            "id,logradouro_completo,bairros,cep,cidade,estado,menor_numero,maior_numero," +
            "es_principal,natureza,fonte"

        const val CAMPOS_NUMERO =
            "id,logradouro_id,cep,numero,bairro,latitude,longitude,origem,precisao_metros," +
            "confirmacoes"
    }
}
