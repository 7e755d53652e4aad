package br.com.dorrovel.app.domain.repository

import br.com.dorrovel.app.domain.Endereco

/** Consulta de logradouros, CEPs e numeros da base CNEFE (remota, com caches locais). */
interface CnefeRepository {
    suspend fun buscarIdentidadePorCep(cep: String): Endereco?
    suspend fun buscarPorLogradouro(termo: String, cidade: String?, estado: String?): List<Endereco>
    suspend fun buscarNumerosPorCep(cep: String): List<Endereco>
    suspend fun buscarCepsDoLogradouro(logradouro: String, cidade: String?): List<String>
    suspend fun buscarPorCep(cep: String): List<Endereco>
    suspend fun buscarPorCepENumero(cep: String, numero: String): List<Endereco>
}
