package br.com.dorrovel.app.domain.repository

/**
 * Par (CEP, Bairro) de um logradouro.
 */
data class CepLogradouro(val cep: String, val bairro: String)
