/*
 * Groups CEP, logradouro and numero; private, so usable only within this file.
 */
package br.com.dorrovel.app.ui.routebuild

private data class EntradaValidada(val cep: String, val logradouro: String, val numero: String)
