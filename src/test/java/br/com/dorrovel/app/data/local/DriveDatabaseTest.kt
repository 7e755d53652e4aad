/*
 * Checks the DAOs of DriveDatabase on an in-memory Room database that is built for each test
 * instance and closed after each test. Each test seeds rows through a small local factory, calls
 * the query under test and asserts the rows or counts it returns. This pins down the SQL's
 * filters, orderings and cut-off rules. Configuring a plain Application keeps the app's own
 * application class out of these tests.
 */
package br.com.dorrovel.app.data.local

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The kept DAO implementations on a real (in-memory) Room database with the app's schema. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DriveDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), DriveDatabase::class.java
    ).build()

    @After fun fechar() = db.close()

    /**
     * Every stop shares the same address. The numero string, the order and the reference all come
     * from ref, so a row can be traced by its numero. Defaults are route R1, status "novo" and not
     * delivered.
     */
    private fun parada(ref: Int, rota: String? = "R1", status: String = "novo", entregueEm: Long? = null) =
        EnderecoEntity(
            cep = "30110000", logradouro = "RUA A", numero = "$ref", bairro = "CENTRO",
            cidade = "BELO HORIZONTE", estado = "MG", ordem = ref, referencia = ref,
            rotaGrupoId = rota, status = status, entregueEm = entregueEm
        )

    @Test
    fun paradasPorRotaEReferencia() = runBlocking {
        val dao = db.enderecoDao()
        dao.inserirVarios(listOf(parada(1), parada(2), parada(3), parada(1, rota = "R2")))

        // Recording stop 2 of R1 touches only that row and takes it out of the route.
        dao.atualizarStatus("R1", 2, "entregue", 500L)
        // After stop 2 is delivered, R1's active stops are references 1 and 3 in that order. R2's
        // stop, which also has reference 1, is untouched.
        assertEquals(listOf(1, 3), dao.getAtivosPorRota("R1").map { it.referencia })
        assertEquals(1, dao.getAtivosPorRota("R2").size)
        // The delivered row is the only one this query returns here. Its numero "2" identifies it,
        // and entregueEm holds the 500 passed in.
        val entregue = dao.getEnderecosAvulsos().single()
        assertEquals("2" to 500L, entregue.numero to entregue.entregueEm)

        // Removing stop 1 closes the gap: the later stops move down by one.
        dao.deletarPorReferencia("R1", 1)
        // Deleting and shifting are two separate calls. After both, the stop with numero "3" moves
        // from reference 3 to 2.
        dao.decrementarReferenciasApos("R1", 1)
        assertEquals(listOf("3" to 2), dao.getEnderecosPorRota("R1").map { it.numero to it.referencia })
        // R2's reference stays 1, so the shift only applies within the named route.
        assertEquals(1, dao.getEnderecosPorRota("R2").single().referencia)

        // Saved-but-unvisited stops become skipped when the route is closed.
        dao.atualizar(dao.getEnderecosPorRota("R1").single().copy(status = "gravado"))
        // The row is first rewritten with status "gravado", so closing the route turns it into
        // "pulado".
        dao.marcarGravadosComoPulados("R1")
        assertEquals(listOf("pulado"), dao.getPendentes().map { it.status })
        assertEquals(1, dao.contarParadasAtivasEmRota())

        // Old delivered stand-alone stops are cleaned by their delivery time, inclusively.
        assertEquals(0, dao.contarEntreguesAvulsosAntigos(499L))
        // The stop was delivered at 500. A cut-off of 499 matches nothing and 500 removes it, so
        // the comparison includes equality.
        assertEquals(1, dao.limparEntreguesAvulsosAntigos(500L))
    }

    @Test
    fun historicoEEncerramentoDeRotas() = runBlocking {
        val dao = db.rotaDao()
        // Creation times 3, 1 and 2 are inserted out of order, so the assertions do not depend on
        // insertion order.
        dao.inserir(RotaEntity(id = "ativa", nome = "Hoje", criadaEm = 3L, dataRota = "2026-12-16"))
        dao.inserir(RotaEntity(id = "velha", nome = "Ontem", criadaEm = 1L, dataRota = "2026-12-15"))
        dao.inserir(RotaEntity(id = "meio", nome = "Meio", criadaEm = 2L, dataRota = "2026-12-16"))
        // No route is closed yet, so the history is empty.
        assertEquals(emptyList<String>(), dao.listarHistorico().map { it.id })

        dao.encerrar("velha", "concluida", 10L)
        dao.encerrar("meio", "descartada", 20L)
        // Only closed routes, the latest closure first.
        assertEquals(listOf("meio", "velha"), dao.listarHistorico().map { it.id })
        // "meio" (closed at 20) comes before "velha" (closed at 10), so the history is ordered by
        // closure time, latest first, not by creation.
        assertEquals(10L, dao.listarHistorico().last().encerradaEm)
        // The day's sequence counts only active and finished routes, not the discarded one.
        assertEquals(1, dao.contarDoDia("2026-12-16"))
        dao.deletarPorId("meio")
        // Deleting by id removes only "meio", and the other two routes remain.
        assertEquals(listOf("ativa", "velha"), dao.getTodas().map { it.id })
    }

    @Test
    fun decisoesPorRotaELimpeza() = runBlocking {
        val dao = db.decisaoLocalDao()
        db.rotaDao().inserir(RotaEntity(id = "R1", nome = "R1"))
        // Only creation time, route id and type vary. All decisions share the same address and
        // reference 1.
        fun decisao(criadoEm: Long, rotaId: String?, tipo: String = "ENTREGUE") = DecisaoLocalEntity(
            logradouro = "RUA A", numero = "1", bairro = "B", cidade = "C", estado = "MG", cep = "30110000",
            tipo = tipo, criadoEm = criadoEm, rotaId = rotaId, referencia = 1
        )
        dao.inserir(decisao(100L, "R1", tipo = "NAO_ENTREGUE"))
        // Rows with a null route, or with "apagada" (a route never inserted), count as
        // stand-alone. Together they make the 2 counted at cut-off 100. The R1 row is kept because
        // R1 exists.
        dao.inserir(decisao(100L, null, tipo = "holding_condition"))
        dao.inserir(decisao(100L, "apagada"))
        dao.inserir(decisao(300L, null))
        assertEquals(1, dao.porRota("R1").size)
        // Counting by type matches the exact type string.
        assertEquals(1, dao.totalPorTipo("holding_condition"))

        // Rows of an existing route stay whatever their age; the cut-off is inclusive.
        assertEquals(0, dao.contarAvulsasAntigas(99L))
        assertEquals(2, dao.contarAvulsasAntigas(100L))
        assertEquals(2, dao.limparAvulsasAntigas(100L))
        // What remains is the R1 row at 100 and the newer stand-alone row at 300, listed newest
        // first.
        assertEquals(listOf(300L, 100L), dao.todas().map { it.criadoEm })

        // Delivered decisions older than the cut-off (strictly) go; a route's decisions go with it.
        assertEquals(0, dao.limparEntreguesAntigas(300L))
        // The row at 300 only goes with a cut-off of 301, so this comparison is strict. The R1 row
        // survives because its type is "NAO_ENTREGUE", and it is then removed with its route.
        assertEquals(1, dao.limparEntreguesAntigas(301L))
        assertEquals(1, dao.apagarDaRota("R1"))
        assertEquals(0, dao.total())
    }

    @Test
    fun filaDeSincronizacaoContaTentativas() = runBlocking {
        val dao = db.syncPendenteDao()
        fun item(numero: String, criadoEm: Long) = SyncPendenteEntity(
            idUuid = "u$numero", cep = "30110000", numero = numero, logradouro = "RUA A",
            cidade = "BH", latitude = -19.9, longitude = -43.9, criadoEm = criadoEm
        )
        dao.inserir(item("1", 2L))
        // Item "2" has an earlier creation time than item "1", and the pending list puts it first.
        // Its generated id is reused below.
        val id = dao.inserirIgnorandoDuplicado(item("2", 1L))
        assertEquals(listOf("2", "1"), dao.listarPendentes(10).map { it.numero })
        // The duplicate check returns a count for the matching CEP, number and street.
        assertEquals(1, dao.existePendente("30110000", "1", "RUA A"))

        // An attempt that keeps PENDENTE leaves the item listed. Once marked FALHOU, it leaves the
        // pending list but still counts as a failure and in the total of 2.
        dao.registrarTentativa(id, 50L, SyncPendenteEntity.PENDENTE, "HTTP 500")
        dao.registrarTentativa(id, 60L, SyncPendenteEntity.FALHOU, null)
        assertEquals(listOf("1"), dao.listarPendentes(10).map { it.numero })
        assertEquals(1, dao.contarFalhas())
        assertEquals(2, dao.contar())
        dao.deletar(id)
        // After deleting the failed item, one pending item is left.
        assertEquals(1, dao.contarPendentes())
    }

    @Test
    fun cachesDeLogradouroENumero() = runBlocking {
        val dao = db.logradouroCacheDao()
        dao.inserirVarios(listOf(
            LogradouroCacheEntity("RUA DA BAHIA", "CENTRO", "30160010", "Belo Horizonte", "MG", "Belo Horizonte"),
            LogradouroCacheEntity("RUA DA BAHIA", "LOURDES", "30160011", "Belo Horizonte", "MG", "Belo Horizonte"),
            LogradouroCacheEntity("RUA DA BAHIA", "CENTRO", "35500000", "Divinopolis", "MG", "Divinopolis")
        ))
        // The stored text "RUA DA BAHIA" is found from "Rua da Bahia", and the city from "BELO
        // HORIZONTE", so both comparisons here ignore case. Both neighbourhood CEPs come back,
        // sorted because their order is not asserted.
        assertEquals(listOf("30160010", "30160011"), dao.buscarCepsDoLogradouro("Rua da Bahia", "BELO HORIZONTE").sorted())
        assertEquals(listOf("Divinopolis"), dao.buscar("RUA DA", "BELO HORIZONTE").map { it.cidade })
        // A CEP lookup returns the single row with that exact CEP.
        assertEquals("LOURDES", dao.buscarPorCep("30160011").single().bairro)
        // The number cache is a separate table with nothing inserted, so the lookup returns null.
        assertNull(db.numeroCacheDao().buscarPorCepENumero("30160010", "1"))
    }
}
