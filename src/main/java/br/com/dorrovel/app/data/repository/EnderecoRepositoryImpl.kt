/*
 * Converts between domain Endereco/Rota and the Room entities, and coordinates three DAOs for
 * operations that take several steps. Reading a route rebuilds it by loading its stops with
 * getEnderecosPorRota. Writing a route stores the RotaEntity first, then its stops tagged with the
 * route id. Removing or replacing a route clears its stops before touching the route row. Cleanup
 * sums counts from stops and local decisions. No transaction wraps the DAO calls in these methods.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.DecisaoLocalDao
import br.com.dorrovel.app.data.local.EnderecoDao
import br.com.dorrovel.app.data.local.EnderecoEntity
import br.com.dorrovel.app.data.local.RotaDao
import br.com.dorrovel.app.data.local.RotaEntity
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.OcorrenciaRota
import br.com.dorrovel.app.domain.repository.ResultadoLimpeza
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Paradas e rotas gravadas no aparelho ([EnderecoDao], [RotaDao]) e as decisoes tomadas em cada
 * rota ([DecisaoLocalDao]), convertidas para [Endereco] e [Rota].
 */
@Singleton
class EnderecoRepositoryImpl @Inject constructor(
    private val enderecoDao: EnderecoDao,
    private val rotaDao: RotaDao,
    private val decisaoLocalDao: DecisaoLocalDao
) : EnderecoRepository {

    /**
     * The stop is stored with rotaGrupoId null, as an avulsa stop; the REPLACE insert returns the
     * row id.
     */
    override suspend fun salvarEndereco(endereco: Endereco): Long =
        enderecoDao.inserir(endereco.paraEntity(rotaGrupoId = null))

    override suspend fun getPendentes(): List<Endereco> = enderecoDao.getPendentes().map { it.paraEndereco() }

    override suspend fun getEnderecosAvulsos(): List<Endereco> =
        enderecoDao.getEnderecosAvulsos().map { it.paraEndereco() }

    /** A rota ativa mais recente. */
    override suspend fun getRotaAtiva(): Rota? =
        rotaDao.getTodas().firstOrNull { RotaStatus.from(it.status) == RotaStatus.ATIVA }?.paraRota()

    /** Grava a rota e suas paradas; parada sem referencia recebe a posicao na lista (1, 2, 3...). */
    override suspend fun salvarRota(rota: Rota) {
        // The route row goes in before its stops, which carry its id as rotaGrupoId; criadaEm
        // falls back to the current time when the domain route has none.
        rotaDao.inserir(
            RotaEntity(
                id = rota.id,
                nome = rota.nome,
                criadaEm = rota.criadaEm ?: System.currentTimeMillis(),
                status = rota.status.valor,
                seqDia = rota.seqDia,
                dataRota = rota.dataRota,
                encerradaEm = rota.encerradaEm
            )
        )
        // A referencia of 0 or less is replaced by the 1-based list index: stops with referencias
        // 0, 5, 0 become 1, 5, 3.
        enderecoDao.inserirVarios(
            rota.paradas.mapIndexed { i, parada ->
                parada.copy(referencia = parada.referencia.takeIf { it > 0 } ?: (i + 1)).paraEntity(rota.id)
            }
        )
    }

    /** As paradas da rota [rotaId] saem; se a nova rota tem outro id, a antiga fica SUBSTITUIDA. */
    override suspend fun substituirRota(rotaId: String, rota: Rota, seqDia: Int?, dataRota: String?) {
        // Old stops are cleared first so none of them remain under rotaId. If the new route has
        // another id, the old route row stays but is closed with the current time.
        enderecoDao.limparPorRota(rotaId)
        if (rota.id != rotaId) rotaDao.encerrar(rotaId, RotaStatus.SUBSTITUIDA.valor, System.currentTimeMillis())
        // A null seqDia or dataRota keeps the value already in rota.
        salvarRota(rota.copy(seqDia = seqDia ?: rota.seqDia, dataRota = dataRota ?: rota.dataRota))
    }

    override suspend fun atualizarStatus(rotaGrupoId: String, referencia: Int, status: StatusParada, entregueEm: Long?) =
        enderecoDao.atualizarStatus(rotaGrupoId, referencia, status.valor, entregueEm)

    /**
     * Counts what limparAntigos would remove, without deleting anything: rotas uses the same
     * rotasAntigas filter, and registros adds old delivered avulsa stops to old avulsa decisions.
     */
    override suspend fun contarAntigos(corteMs: Long): ResultadoLimpeza = ResultadoLimpeza(
        rotas = rotasAntigas(corteMs).size,
        registros = enderecoDao.contarEntreguesAvulsosAntigos(corteMs) + decisaoLocalDao.contarAvulsasAntigas(corteMs)
    )

    /** Apaga as rotas encerradas ate [corteMs] (com paradas e decisoes) e os registros avulsos antigos. */
    override suspend fun limparAntigos(corteMs: Long): ResultadoLimpeza {
        // Each old route is removed in full through limparRota, one after another.
        val rotas = rotasAntigas(corteMs)
        rotas.forEach { limparRota(it.id) }
        val registros = enderecoDao.limparEntreguesAvulsosAntigos(corteMs) + decisaoLocalDao.limparAvulsasAntigas(corteMs)
        return ResultadoLimpeza(rotas = rotas.size, registros = registros)
    }

    /**
     * Only routes with encerradaEm set and at or before the cutoff count; a route still open
     * (null) is never selected, and with corte 1000 a route closed at 1001 is kept.
     */
    private suspend fun rotasAntigas(corteMs: Long): List<RotaEntity> =
        rotaDao.getTodas().filter { it.encerradaEm != null && it.encerradaEm <= corteMs }

    override suspend fun contarRotasDoDia(dataRota: String): Int = rotaDao.contarDoDia(dataRota)

    override suspend fun deletarEndereco(id: Long) = enderecoDao.deletar(id)

    override suspend fun deletarEntreguesAntigos(corteMs: Long) = enderecoDao.deletarEntreguesAntigos(corteMs)

    /** Remove a parada e fecha o buraco nas referencias seguintes. */
    override suspend fun deletarPorReferencia(rotaGrupoId: String, referencia: Int) {
        // Deleting must happen before renumbering. Otherwise stop 3 would shift to 2 and be
        // deleted along with the real 2. In the right order, removing 2 from 1,2,3,4 leaves 1,2,3.
        enderecoDao.deletarPorReferencia(rotaGrupoId, referencia)
        enderecoDao.decrementarReferenciasApos(rotaGrupoId, referencia)
    }

    override suspend fun deletarRemanescentesDoEndereco(cep: String, numero: String) =
        enderecoDao.deletarRemanescentesDoEndereco(cep, numero)

    override suspend fun encerrarRota(rotaId: String, status: RotaStatus, quandoMs: Long) =
        rotaDao.encerrar(rotaId, status.valor, quandoMs)

    override suspend fun getRota(rotaGrupoId: String): Rota? =
        rotaDao.getTodas().firstOrNull { it.id == rotaGrupoId }?.paraRota()

    /** Apaga a rota com suas paradas e decisoes. */
    override suspend fun limparRota(rotaId: String) {
        // Stops and decisions are removed before the route row, so none are left pointing at a
        // deleted rota id.
        enderecoDao.limparPorRota(rotaId)
        decisaoLocalDao.apagarDaRota(rotaId)
        rotaDao.deletar(rotaId)
    }

    override suspend fun listarRotasHistorico(): List<Rota> = rotaDao.listarHistorico().map { it.paraRota() }

    override suspend fun marcarGravadosComoPulados(rotaGrupoId: String) =
        enderecoDao.marcarGravadosComoPulados(rotaGrupoId)

    /** Reescreve status de versoes antigas ("andamento", "encerrada") com os de [RotaStatus]. */
    override suspend fun normalizarRotasLegadas(): Int {
        var normalizadas = 0
        for (rota in rotaDao.getTodas()) {
            // The old labels map to ATIVA and CONCLUIDA; any other text goes through
            // RotaStatus.from.
            val status = when (rota.status) {
                "andamento" -> RotaStatus.ATIVA
                "encerrada" -> RotaStatus.CONCLUIDA
                else -> RotaStatus.from(rota.status)
            }
            // A route is rewritten only when the mapped valor differs from the stored text. The
            // count returned is the number of rows written back through inserir.
            if (status.valor == rota.status) continue
            rotaDao.inserir(rota.copy(status = status.valor))
            normalizadas++
        }
        return normalizadas
    }

    /**
     * Decisions are copied field by field; coordinates, cep, cidade, estado and rotaId are not
     * carried into OcorrenciaRota.
     */
    override suspend fun ocorrenciasDaRota(rotaId: String): List<OcorrenciaRota> =
        decisaoLocalDao.porRota(rotaId).map {
            OcorrenciaRota(
                logradouro = it.logradouro,
                numero = it.numero,
                bairro = it.bairro,
                tipo = it.tipo,
                observacao = it.observacao,
                criadoEm = it.criadoEm,
                referencia = it.referencia
            )
        }

    /**
     * True as soon as contarParadasAtivasEmRota counts one stop, whichever route it belongs to.
     */
    override suspend fun temRotaEmExecucao(): Boolean = enderecoDao.contarParadasAtivasEmRota() > 0

    /**
     * Each conversion runs one extra query for the route's stops, so mapping n routes, as in
     * listarRotasHistorico, issues n stop queries.
     */
    private suspend fun RotaEntity.paraRota() = Rota(
        id = id,
        nome = nome,
        paradas = enderecoDao.getEnderecosPorRota(id).map { it.paraEndereco() },
        status = RotaStatus.from(status),
        seqDia = seqDia,
        dataRota = dataRota,
        encerradaEm = encerradaEm,
        criadaEm = criadaEm
    )

    /**
     * The status text goes through StatusParada.from here and back through valor in paraEntity, so
     * both directions share that mapping.
     */
    private fun EnderecoEntity.paraEndereco() = Endereco(
        id = id,
        cep = cep,
        logradouro = logradouro,
        numero = numero,
        bairro = bairro,
        cidade = cidade,
        estado = estado,
        latitude = latitude,
        longitude = longitude,
        precisaoMetros = precisaoMetros,
        ordem = ordem,
        referencia = referencia,
        status = StatusParada.from(status),
        entregueEm = entregueEm
    )

    /**
     * criadoEm is not passed, so every insert or replace stamps the entity default, the current
     * time.
     */
    private fun Endereco.paraEntity(rotaGrupoId: String?) = EnderecoEntity(
        id = id,
        cep = cep,
        logradouro = logradouro,
        numero = numero,
        bairro = bairro,
        cidade = cidade,
        estado = estado,
        latitude = latitude,
        longitude = longitude,
        precisaoMetros = precisaoMetros,
        ordem = ordem,
        referencia = referencia,
        rotaGrupoId = rotaGrupoId,
        status = status.valor,
        entregueEm = entregueEm
    )
}
