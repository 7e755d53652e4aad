/*
 * Declares suspend operations, so callers need a coroutine. Six of them return Result, which
 * callers must check for failure. buscarOrigemEnderecos, buscarMotivosNaoCumprimento and
 * validarSenhaAtual return plain values instead.
 */
package br.com.dorrovel.app.domain.repository

interface PerfilRepository {
    suspend fun buscarOrigemEnderecos(): String
    suspend fun salvarOrigemEnderecos(origem: String): Result<Unit>
    suspend fun buscarMotivosNaoCumprimento(): List<MotivoNaoCumprimento>
    suspend fun buscarCadastro(): Result<CadastroDados>
    suspend fun salvarCadastro(dados: CadastroDados): Result<Unit>
    /**
     * corteIso is a String cutoff, unlike the Long corteMs taken by the cleanup calls of
     * EnderecoRepository.
     */
    suspend fun limparDecisoesEntreguesServidor(corteIso: String): Result<Unit>
    suspend fun alterarSenha(novaSenha: String): Result<Unit>
    suspend fun validarSenhaAtual(senha: String): Boolean
    suspend fun listarDecisoesServidor(): Result<List<DecisaoServidor>>
}
