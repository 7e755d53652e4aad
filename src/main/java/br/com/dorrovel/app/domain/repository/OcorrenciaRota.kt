/*
 * An item listed by EnderecoRepository.ocorrenciasDaRota; only referencia is nullable, and it
 * defaults to null.
 */
package br.com.dorrovel.app.domain.repository

data class OcorrenciaRota(
    val logradouro: String,
    val numero: String,
    val bairro: String,
    val tipo: String,
    val observacao: String,
    val criadoEm: Long,
    val referencia: Int? = null
)
