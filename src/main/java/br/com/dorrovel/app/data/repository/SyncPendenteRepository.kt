/*
 * Queues address confirmations locally and later sends them to the cloud repository, retrying with
 * a growing wait. adicionar stores a row only when the session allows contributing and no pending
 * row matches the same cep, numero and logradouro. processarFila reads pending rows, skips those
 * still inside their wait window, and deletes accepted ones. Refused rows are recorded as another
 * attempt with status "pendente" or "falhou". The counting and clearing methods read the same DAO.
 */
package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.local.SyncPendenteDao
import br.com.dorrovel.app.data.local.SyncPendenteEntity
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository
import br.com.dorrovel.app.domain.repository.ResultadoConfirmacao
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncPendenteRepository @Inject constructor(
    private val syncPendenteDao: SyncPendenteDao,
    private val cnefeNuvemRepository: CnefeNuvemRepository,
    private val sessionManager: SessionManager
) {

    suspend fun adicionar(
        idConfirmacao: String,
        cep: String,
        numero: String,
        logradouro: String,
        cidade: String,
        estado: String,
        latitude: Double,
        longitude: Double,
        precisaoMetros: Double?
    ): Boolean {
        // Returns false without touching the queue when the user has not opted into contributing
        // confirmations.
        if (!sessionManager.contribuirConfirmacoes) return false

        // Duplicates are detected by cep, numero and logradouro rather than by idConfirmacao, so a
        // second confirmation of the same address is dropped and reported as false.
        val jaEnfileirado = syncPendenteDao.existePendente(cep, numero, logradouro) > 0
        if (jaEnfileirado) return false

        syncPendenteDao.inserir(
            SyncPendenteEntity(
                idUuid = idConfirmacao,
                cep = cep,
                numero = numero,
                logradouro = logradouro,
                cidade = cidade,
                estado = estado,
                latitude = latitude,
                longitude = longitude,
                precisaoMetros = precisaoMetros
            )
        )
        return true
    }

    suspend fun processarFila(): Int {
        val pendentes = syncPendenteDao.listarPendentes()
        var enviadas = 0
        // One timestamp serves the whole pass, both for the wait check and as the recorded attempt
        // time.
        val agora = System.currentTimeMillis()

        for (item in pendentes) {
            if (!podeTentar(item, agora)) continue

            // A thrown error becomes a non-accepted result carrying the message, so it goes
            // through the same branches as a refusal instead of stopping the remaining items.
            val resultado = try {
                cnefeNuvemRepository.enviarFeedback(
                    idConfirmacao = item.idUuid,
                    cep = item.cep,
                    numero = item.numero,
                    logradouro = item.logradouro,
                    cidade = item.cidade,
                    estado = item.estado,
                    latitude = item.latitude,
                    longitude = item.longitude,
                    precisaoMetros = item.precisaoMetros
                )
            } catch (e: Exception) {
                ResultadoConfirmacao(aceita = false, motivo = "excecao: ${e.message}")
            }

            when {
                resultado.aceita -> {
                    syncPendenteDao.deletar(item.id)
                    enviadas++
                }
                resultado.permanente -> {
                    // Recusa permanente: marca como falha.
                    syncPendenteDao.registrarTentativa(
                        id = item.id,
                        agora = agora,
                        status = "falhou",
                        erro = resultado.motivo ?: "recusada"
                    )
                }
                // tentativas counts earlier attempts, so with MAX_TENTATIVAS at 8 an item that
                // already has 7 is marked "falhou" on this eighth failure.
                item.tentativas + 1 >= MAX_TENTATIVAS -> {
                    // Esgotou as tentativas: marca como falha.
                    syncPendenteDao.registrarTentativa(
                        id = item.id,
                        agora = agora,
                        status = "falhou",
                        erro = resultado.motivo ?: "tentativas esgotadas"
                    )
                }
                else -> {
                    syncPendenteDao.registrarTentativa(
                        id = item.id,
                        agora = agora,
                        status = "pendente",
                        erro = resultado.motivo
                    )
                }
            }
        }

        // Only items accepted and deleted in this pass are counted.
        return enviadas
    }

    suspend fun contar(): Int = syncPendenteDao.contarPendentes()

    suspend fun contarFalhas(): Int = syncPendenteDao.contarFalhas()

    suspend fun limparFila(): Int {
        // Deletes only the rows this listing returns, up to 10000, one by one, and reports how
        // many it removed.
        val todos = syncPendenteDao.listarPendentes(limite = 10000)
        todos.forEach { syncPendenteDao.deletar(it.id) }
        return todos.size
    }

    // Espera exponencial entre tentativas, em minutos, limitada a 60.
    private fun podeTentar(item: SyncPendenteEntity, agora: Long): Boolean {
        // An item never attempted is always eligible.
        val ultima = item.ultimaTentativaEm ?: return true

        // With tentativas 0 the wait is 1 minute, with 3 it is 8, and with 5 it is 32. From 6
        // onward the shift gives 64, which is capped to 60.
        val minutosEspera = minOf(60L, 1L shl minOf(item.tentativas, 6))
        val esperaEmMs = minutosEspera * 60_000L
        return (agora - ultima) >= esperaEmMs
    }

    /**
     * Random UUID string for callers to pass as idConfirmacao to adicionar.
     */
    fun novoIdConfirmacao(): String = UUID.randomUUID().toString()

    companion object {
        private const val MAX_TENTATIVAS = 8
    }
}
