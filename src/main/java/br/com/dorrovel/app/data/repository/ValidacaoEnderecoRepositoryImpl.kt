/*
 * Validates an address through a remote API and turns the response into the domain model, on the
 * IO dispatcher. Input fields are cleaned before the call, and missing response fields are given
 * defaults. Any exception becomes a null result.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.remote.ValidacaoEnderecoApi
import br.com.dorrovel.app.data.remote.ValidacaoEnderecoParams
import br.com.dorrovel.app.domain.repository.CandidatoEndereco
import br.com.dorrovel.app.domain.repository.ValidacaoEndereco
import br.com.dorrovel.app.domain.repository.ValidacaoEnderecoRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class ValidacaoEnderecoRepositoryImpl @Inject constructor(
    private val api: ValidacaoEnderecoApi
) : ValidacaoEnderecoRepository {

    override suspend fun validar(
        cep: String?,
        numero: String?,
        logradouro: String?,
        uf: String?,
        cidade: String?,
        bairro: String?
    ): ValidacaoEndereco? = withContext(Dispatchers.IO) {
        // Only a CEP with exactly eight digits after dropping non-digits is sent, counting only
        // the first eight digits. "01310-100" becomes "01310100" and "1310-10" becomes null.
        val cepLimpo = cep?.filter { it.isDigit() }?.take(8)?.takeIf { it.length == 8 }
        try {
            // Text fields are trimmed, and blank ones are sent as null. The UF is kept only when
            // it is exactly two characters, so "sp " becomes "SP" and "SPA" becomes null. The city
            // is uppercased.
            val r = api.validar(ValidacaoEnderecoParams(
                cep = cepLimpo,
                numero = numero?.trim()?.takeIf { it.isNotBlank() },
                logradouro = logradouro?.trim()?.takeIf { it.isNotBlank() },
                uf = uf?.trim()?.takeIf { it.length == 2 }?.uppercase(),
                cidade = cidade?.trim()?.takeIf { it.isNotBlank() }?.uppercase(),
                bairro = bairro?.trim()?.takeIf { it.isNotBlank() }
            ))
            // Null text fields from the response become empty strings. Tipo defaults to "nenhum"
            // and consistencia defaults to "desconhecido". Coordinates, number ranges and counts
            // stay nullable.
            ValidacaoEndereco(
                tipo = r.tipo ?: "nenhum",
                cep = r.cep.orEmpty(),
                logradouro = r.logradouro.orEmpty(),
                bairro = r.bairro.orEmpty(),
                cidade = r.cidade.orEmpty(),
                estado = r.estado.orEmpty(),
                latitude = r.latitude,
                longitude = r.longitude,
                confirmacoes = r.confirmacoes,
                precisaoMetros = r.precisaoMetros,
                menorNumero = r.menorNumero,
                maiorNumero = r.maiorNumero,
                numeroNaFaixa = r.numeroNaFaixa,
                consistencia = r.consistencia ?: "desconhecido",
                candidatos = r.candidatos.orEmpty().map {
                    CandidatoEndereco(
                        cep = it.cep.orEmpty(),
                        logradouro = it.logradouro.orEmpty(),
                        bairro = it.bairro.orEmpty(),
                        cidade = it.cidade.orEmpty(),
                        estado = it.estado.orEmpty(),
                        menorNumero = it.menorNumero,
                        maiorNumero = it.maiorNumero
                    )
                },
                aviso = r.aviso,
                cepOficialDaRua = r.cepOficialDaRua.orEmpty(),
                bairroOficial = r.bairroOficial,
                logradouroOficial = r.logradouroOficial,
                secaoOficial = r.secaoOficial
            )
        } catch (ex: Exception) {
            // Network, parsing and mapping failures all collapse into null, so callers cannot tell
            // the cause.
            null
        }
    }
}
