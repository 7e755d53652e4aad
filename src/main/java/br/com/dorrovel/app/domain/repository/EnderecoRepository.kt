/*
 * Declares the suspend operations the domain uses to save, read, update and delete Endereco and
 * Rota data, with no storage detail here. Every member is a suspend function, so callers must
 * invoke them from a coroutine. Stops inside a route are addressed by rotaGrupoId plus an integer
 * referencia. Single addresses are addressed by a Long id, or by cep and numero.
 */
package br.com.dorrovel.app.domain.repository

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada

interface EnderecoRepository {

    /**
     * Returns a Long, the same type that deletarEndereco takes as id.
     */
    suspend fun salvarEndereco(endereco: Endereco): Long

    suspend fun getPendentes(): List<Endereco>

    suspend fun getEnderecosAvulsos(): List<Endereco>

    suspend fun getRotaAtiva(): Rota?

    suspend fun salvarRota(rota: Rota)

    /**
     * Substitui a rota [rotaId] pela [rota] informada.
     */
    suspend fun substituirRota(
        rotaId: String,
        rota: Rota,
        seqDia: Int? = null,
        dataRota: String? = null
    )

    /**
     * entregueEm defaults to null, so the status can change without passing it.
     */
    suspend fun atualizarStatus(
        rotaGrupoId: String,
        referencia: Int,
        status: StatusParada,
        entregueEm: Long? = null
    )

    /**
     * Takes the same corteMs cutoff and returns the same ResultadoLimpeza type as limparAntigos.
     */
    suspend fun contarAntigos(corteMs: Long): ResultadoLimpeza

    suspend fun contarRotasDoDia(dataRota: String): Int

    suspend fun deletarEndereco(id: Long)

    suspend fun deletarEntreguesAntigos(corteMs: Long)

    suspend fun deletarPorReferencia(rotaGrupoId: String, referencia: Int)

    suspend fun deletarRemanescentesDoEndereco(cep: String, numero: String)

    /**
     * The default System.currentTimeMillis() is evaluated at each call, so omitting quandoMs uses
     * the time of that call.
     */
    suspend fun encerrarRota(
        rotaId: String,
        status: RotaStatus,
        quandoMs: Long = System.currentTimeMillis()
    )

    suspend fun getRota(rotaGrupoId: String): Rota?

    suspend fun limparAntigos(corteMs: Long): ResultadoLimpeza

    suspend fun limparRota(rotaId: String)

    suspend fun listarRotasHistorico(): List<Rota>

    suspend fun marcarGravadosComoPulados(rotaGrupoId: String)

    suspend fun normalizarRotasLegadas(): Int

    suspend fun ocorrenciasDaRota(rotaId: String): List<OcorrenciaRota>

    suspend fun temRotaEmExecucao(): Boolean
}
