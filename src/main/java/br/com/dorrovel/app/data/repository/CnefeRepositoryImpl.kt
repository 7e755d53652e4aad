/*
 * Looks up addresses by CEP, street name, and CEP plus house number, combining remote CnefeApi
 * queries with two local caches behind the CnefeRepository interface. Street searches widen step
 * by step: the current city, then the whole state, then the local street cache. Number lookups
 * read the number cache first and fall back to the API. Street, district and state for number
 * results come from a separate identity lookup by CEP, so most paths make that call. Remote
 * failures are caught and become empty results or null rather than errors.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.LogradouroCacheDao
import br.com.dorrovel.app.data.local.NumeroCacheDao
import br.com.dorrovel.app.data.remote.CnefeApi
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.repository.CnefeRepository
import java.text.Normalizer
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CnefeRepositoryImpl @Inject constructor(
    private val cnefeApi: CnefeApi,
    private val cacheDao: LogradouroCacheDao,
    private val numeroCacheDao: NumeroCacheDao
) : CnefeRepository {

    override suspend fun buscarIdentidadePorCep(cep: String): Endereco? {
        // Only digits are kept, so "01310-100" becomes "01310100". Any input that does not leave
        // exactly 8 digits is rejected before a request is made.
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) return null
        return try {
            // The API returns a list for the "eq." filter, and only its first row is turned into
            // an Endereco.
            cnefeApi.buscarIdentidadePorCep(cep = "eq.$cepLimpo")
                .firstOrNull()?.paraEndereco()
        } catch (_: Exception) {
            // Any failure is reported as "not found". Callers below treat a null identity as blank
            // street and district and state "MG".
            null
        }
    }

    override suspend fun buscarPorLogradouro(
        termo: String,
        cidade: String?,
        estado: String?
    ): List<Endereco> {
        // "Rua São João" becomes "RUA SAO JOAO". Terms that are shorter than 3 characters after
        // normalization return nothing.
        val termoNorm = normalizar(termo)
        if (termoNorm.length < 3) return emptyList()

        val cidadeNorm = (cidade ?: "").uppercase()
        // When no state is given, the search is limited to "MG".
        val estadoNorm = (estado ?: "MG").uppercase()

        // The filter is wrapped in wildcards, so "RUA SAO JOAO" becomes "ilike.*RUA%20SAO%20JOAO*"
        // and matches any name that contains the term.
        val filtroNome = "ilike.*${termoNorm.paraUrl()}*"

        // 1. Cidade atual
        if (cidadeNorm.isNotBlank()) {
            // The city step runs only when a city is given. A blank city goes straight to the
            // state-wide search.
            val nacidade = buscarNaTabela(
                filtroNome    = filtroNome,
                estadoFiltro  = "eq.$estadoNorm",
                cidadeFiltro  = "eq.$cidadeNorm"
            )
            // The first step that returns anything ends the search, so results from the city and
            // the state are never mixed.
            if (nacidade.isNotEmpty()) return nacidade
        }

        // 2. Estado inteiro — sem filtro de cidade
        val noEstado = buscarNaTabela(
            filtroNome   = filtroNome,
            estadoFiltro = "eq.$estadoNorm",
            cidadeFiltro = null
        )
        if (noEstado.isNotEmpty()) return noEstado

        // 3. Fallback: cache local
        return try {
            // The normalized term and city are passed to the street cache. The results carry no
            // house number or coordinates and are deduplicated by street and CEP.
            cacheDao.buscar(prefixo = termoNorm, excluirCidade = cidadeNorm)
                .map { entity ->
                    Endereco(
                        cep        = entity.cep,
                        logradouro = entity.logradouroCompleto,
                        numero     = "",
                        bairro     = entity.bairro,
                        cidade     = entity.cidade,
                        estado     = entity.estado,
                        latitude   = null,
                        longitude  = null
                    )
                }
                .distinctBy { "${it.logradouro}|${it.cep}" }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Busca um termo na tabela com filtros de estado e, opcionalmente, de cidade.
     * Descarta resultados sem CEP ou sem nome, remove duplicados e limita a 30.
     */
    private suspend fun buscarNaTabela(
        filtroNome: String,
        estadoFiltro: String,
        cidadeFiltro: String?
    ): List<Endereco> {
        return try {
            // Deduplicating before take(30) makes the cap count distinct street and CEP pairs
            // rather than raw rows.
            cnefeApi.buscarPorNome(
                logradouroIlike = filtroNome,
                estado          = estadoFiltro,
                cidade          = cidadeFiltro
            )
                .filter { it.cep.isNotBlank() && it.logradouroCompleto.isNotBlank() }
                .distinctBy { "${it.logradouroCompleto}|${it.cep}" }
                .take(30)
                .map { it.paraEndereco() }
        } catch (_: Exception) { emptyList() }
    }

    override suspend fun buscarNumerosPorCep(cep: String): List<Endereco> {
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) return emptyList()

        // Cached numbers carry their CEP, number, city and coordinates, but not the street name.
        val cache = numeroCacheDao.buscarPorCep(cepLimpo)
        if (cache.isEmpty()) {
            // Sem cache — busca direta na API; rua, cidade e UF vêm da identidade do CEP
            return try {
                // The numbers are fetched before the identity. If buscarNumeros throws, the result
                // is empty. If only the identity fails, the numbers are still returned, with a
                // blank street and city and state "MG".
                val numeros = cnefeApi.buscarNumeros(cep = "eq.$cepLimpo", limit = 500)
                val ref = buscarIdentidadePorCep(cepLimpo)
                numeros.map { dto ->
                    dto.paraEndereco(ref?.logradouro ?: "").copy(cidade = ref?.cidade ?: "", estado = ref?.estado ?: "MG")
                }
            } catch (_: Exception) { emptyList() }
        }

        // On the cache path, street, district and state always come from the identity. The city
        // comes from the cache row unless it is blank.
        val refResponse = buscarIdentidadePorCep(cepLimpo)
        return cache.map { entity ->
            Endereco(
                cep        = entity.cep,
                logradouro = refResponse?.logradouro ?: "",
                numero     = entity.numero,
                bairro     = refResponse?.bairro ?: "",
                cidade     = entity.cidade.ifBlank { refResponse?.cidade ?: "" },
                estado     = refResponse?.estado ?: "MG",
                latitude   = entity.latitude,
                longitude  = entity.longitude
            )
        }
    }

    override suspend fun buscarCepsDoLogradouro(logradouro: String, cidade: String?): List<String> {
        val cidadeNorm = (cidade ?: "").uppercase()
        // Local CEPs are collected first, so after distinct() they keep their place ahead of the
        // remote ones.
        val resultado = cacheDao.buscarCepsDoLogradouro(
            logradouro = logradouro,
            cidade     = cidadeNorm
        ).toMutableList()

        return try {
            val filtroNome  = "ilike.*${normalizar(logradouro).paraUrl()}*"
            // A null or blank city becomes a null filter, so the remote query is not limited by
            // city. The cache query receives "" in that case.
            val filtroCidade = cidade?.uppercase()?.takeIf { it.isNotBlank() }
                ?.let { "eq.$it" }
            val remotos = cnefeApi.buscarCepsDoLogradouro(
                logradouroIlike = filtroNome,
                cidade          = filtroCidade
            ).map { it.cep }.filter { it.isNotBlank() }
            resultado.addAll(remotos)
            // distinct() keeps the first occurrence, which removes CEPs that appear both locally
            // and remotely.
            resultado.distinct()
        } catch (_: Exception) {
            // If the remote call fails, the cached CEPs are still returned.
            resultado.distinct()
        }
    }

    override suspend fun buscarPorCep(cep: String): List<Endereco> {
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) return emptyList()

        // Cache local primeiro
        val doCache = cacheDao.buscarPorCep(cepLimpo)
        // A cache hit returns every cached street for the CEP without any remote call. No
        // coordinates are passed in that case.
        if (doCache.isNotEmpty()) {
            return doCache.map { entity ->
                Endereco(
                    cep        = entity.cep,
                    logradouro = entity.logradouroCompleto,
                    numero     = "",
                    bairro     = entity.bairro,
                    cidade     = entity.cidade,
                    estado     = entity.estado
                )
            }
        }

        // API remota
        return buscarIdentidadePorCep(cepLimpo)?.let { listOf(it) } ?: emptyList()
    }

    override suspend fun buscarPorCepENumero(cep: String, numero: String): List<Endereco> {
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) return emptyList()

        // Cache por CEP + número
        val cache = numeroCacheDao.buscarPorCepENumero(cepLimpo, numero)
        // A cache hit yields exactly one Endereco, built from the cleaned CEP and the number
        // exactly as the caller gave it.
        if (cache != null) {
            val ref = buscarIdentidadePorCep(cepLimpo)
            return listOf(
                Endereco(
                    cep        = cepLimpo,
                    logradouro = ref?.logradouro ?: "",
                    numero     = numero,
                    bairro     = ref?.bairro ?: "",
                    cidade     = cache.cidade.ifBlank { ref?.cidade ?: "" },
                    estado     = ref?.estado ?: "MG",
                    latitude   = cache.latitude,
                    longitude  = cache.longitude
                )
            )
        }

        // API remota — número específico
        return try {
            // The number is URL-encoded for spaces and parentheses and matched exactly, with at
            // most 5 rows.
            val resultados = cnefeApi.buscarNumeros(
                cep    = "eq.$cepLimpo",
                numero = "eq.${numero.paraUrl()}",
                limit  = 5
            )
            // Returning early skips the identity call when no number matched.
            if (resultados.isEmpty()) return emptyList()
            val ref = buscarIdentidadePorCep(cepLimpo)
            resultados.map { dto ->
                Endereco(
                    cep        = dto.cep,
                    logradouro = ref?.logradouro ?: "",
                    numero     = dto.numero,
                    bairro     = ref?.bairro ?: "",
                    cidade     = ref?.cidade ?: "",
                    estado     = ref?.estado ?: "MG",
                    latitude   = dto.latitude,
                    longitude  = dto.longitude
                )
            }
        } catch (_: Exception) { emptyList() }
    }

    /** UPPERCASE + remove acentos e caracteres não alfanuméricos */
    private fun normalizar(termo: String): String {
        // Uppercasing comes first, so the A-Z class below also keeps letters that were typed in
        // lowercase.
        val upper = termo.uppercase()
        // NFD splits accented letters into a base letter plus combining marks, for example "Ç"
        // into "C" plus a cedilla mark.
        val nfd = Normalizer.normalize(upper, Normalizer.Form.NFD)
        // Marks are removed first and then any other symbols, so "AÇÃO-1" becomes "ACAO1". Spaces
        // survive, and the ends are trimmed.
        return nfd.replace(Regex("\\p{Mn}+"), "")
            .replace(Regex("[^A-Z0-9\\s]"), "")
            .trim()
    }

    /** URL-encode mínimo (apenas espaços e parênteses) */
    private fun String.paraUrl() = this
        .replace(" ", "%20")
        .replace("(", "%28")
        .replace(")", "%29")
}
