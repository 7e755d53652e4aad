package br.com.dorrovel.app.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Lembra, neste aparelho, o CEP que o motorista escolheu para um logradouro e número que a base
 * encontra em vários lugares (ou para o logradouro sem número), para não perguntar de novo.
 */
@Singleton
class EscolhaEnderecoRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences("dorrovel_escolhas", Context.MODE_PRIVATE)

    /** CEP escolhido antes para [logradouro] e [numero], ou null. */
    fun cepEscolhido(logradouro: String, numero: String): String? = prefs.getString(chave(logradouro, numero), null)

    fun lembrar(logradouro: String, numero: String, cep: String) {
        prefs.edit().putString(chave(logradouro, numero), cep).apply()
    }

    private fun chave(logradouro: String, numero: String) = logradouro.trim().uppercase() + "|" + numero.trim().uppercase()
}
