package br.com.dorrovel.app.domain.repository

/** Estrutura do endereço marcado pelo agente. */
data class CandidatoEndereco(
    val cep: String = "",
    val logradouro: String = "",
    val bairro: String = "",
    val cidade: String = "",
    val estado: String = "",
    val menorNumero: Int? = null,
    val maiorNumero: Int? = null
)
