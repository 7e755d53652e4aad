package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.LogradouroCacheDao
import br.com.dorrovel.app.data.local.LogradouroCacheEntity
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.repository.CnefeRepository
import br.com.dorrovel.app.domain.usecase.ParserEnderecoFoto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Estratégia de resolução de endereço por CEP:
 *   1. Cache local de logradouros
 *   2. Identidade por CEP ([CnefeRepository])
 *
 * Sempre que resolver pela identidade, grava no cache para reuso.
 */
@Singleton
class LogradouroPorCepResolver @Inject constructor(
    private val cacheDao: LogradouroCacheDao,
    private val cnefeRepository: CnefeRepository
) {
    /**
     * Igual a [resolver], mas se o CEP original não resolver, tenta as variantes de
     * [ParserEnderecoFoto.variantesCep], na ordem, devolvendo a primeira que resolver.
     */
    suspend fun resolverComVariantes(cep: String, estado: String, cidade: String): LogradouroCep? {
        // The original CEP is tried first, then each variant in order; each try runs the full
        // cache-then-identity lookup, so a hit is cached under that variant's digits.
        resolver(cep, estado, cidade)?.let { return it }
        for (variante in ParserEnderecoFoto.variantesCep(cep)) {
            resolver(variante, estado, cidade)?.let { return it }
        }
        return null
    }

    suspend fun resolver(cep: String, estado: String, cidade: String): LogradouroCep? {
        // Non-digits are stripped, so "01310-100" becomes "01310100"; any length other than 8
        // returns null before touching the cache or repository.
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) return null

        // Falha no cache não impede a consulta por identidade
        runCatching {
            // Only the first cached row counts, and a blank street name falls through to the
            // identity lookup. The return exits resolver directly.
            val cacheado = cacheDao.buscarPorCep(cepLimpo).firstOrNull()
            if (cacheado != null && cacheado.logradouroCompleto.isNotBlank()) {
                // Cache hits leave menorNumero and maiorNumero at their defaults.
                return LogradouroCep(
                    cep = cepLimpo,
                    logradouro = cacheado.logradouroCompleto,
                    bairro = cacheado.bairro,
                    cidade = cacheado.cidade,
                    estado = cacheado.estado,
                    origem = "cache"
                )
            }
        }

        // A repository exception and a null result are both treated as unresolved.
        val identidade = runCatching { cnefeRepository.buscarIdentidadePorCep(cepLimpo) }.getOrNull()
            ?: return null

        if (identidade.logradouro.isBlank()) return null
        val resolvido = LogradouroCep(
            cep = cepLimpo,
            logradouro = identidade.logradouro,
            bairro = identidade.bairro,
            cidade = identidade.cidade,
            estado = identidade.estado,
            menorNumero = identidade.menorNumero,
            maiorNumero = identidade.maiorNumero,
            origem = "identidade"
        )
        // If caching throws, the resolved value is discarded and null is returned.
        runCatching { gravarNoCache(resolvido) }.getOrElse { return null }
        return resolvido
    }

    private suspend fun gravarNoCache(resultado: LogradouroCep) {
        // cachear does not check length, so this guard keeps non-8-digit CEPs out of the cache.
        if (resultado.logradouro.isBlank() || resultado.cep.length != 8) return
        runCatching {
            cacheDao.inserirVarios(
                listOf(
                    LogradouroCacheEntity(
                        logradouroCompleto = resultado.logradouro,
                        bairro = resultado.bairro,
                        cep = resultado.cep,
                        cidade = resultado.cidade,
                        estado = resultado.estado,
                        cidadeCache = resultado.cidade
                    )
                )
            )
        }
    }

    /**
     * Grava no cache local o logradouro de um endereço já conhecido para o CEP informado.
     */
    suspend fun cachear(cep: String, endereco: Endereco) {
        if (endereco.logradouro.isBlank()) return
        val cepLimpo = cep.filter { it.isDigit() }
        gravarNoCache(
            LogradouroCep(
                cep = cepLimpo,
                logradouro = endereco.logradouro,
                bairro = endereco.bairro,
                cidade = endereco.cidade,
                estado = endereco.estado
            )
        )
    }
}
