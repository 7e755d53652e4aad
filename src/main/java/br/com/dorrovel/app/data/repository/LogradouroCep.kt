package br.com.dorrovel.app.data.repository

/**
 * Resultado de consulta de CEP.
 * [menorNumero]/[maiorNumero] podem ficar null.
 */
data class LogradouroCep(
    val cep: String,
    val logradouro: String,
    val bairro: String = "",
    val cidade: String = "",
    val estado: String = "",
    val menorNumero: Int? = null,
    val maiorNumero: Int? = null,
    val origem: String = "",
)
