package br.com.dorrovel.app.ui.routebuild

/** Endereço duplicado na rota. */
data class EnderecoDuplicado(
    val cep: String,
    val numero: String,
    val logradouro: String,
    val posicaoNoBolo: Int,
)
