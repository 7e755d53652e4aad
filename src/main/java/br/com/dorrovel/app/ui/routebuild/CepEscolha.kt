/*
 * Pairs a CEP with its bairro; equality compares both fields.
 */
package br.com.dorrovel.app.ui.routebuild

data class CepEscolha(val cep: String, val bairro: String)
