/*
 * Tests the Room-backed address and route repository against an in-memory database, so each test
 * starts empty and the database is closed afterwards. The first test follows one route through its
 * whole life. Saving it makes it the active route with stop references numbered 1..n. Deleting a
 * stop renumbers the rest. Closing it moves it to history. Counting and cleaning by a cutoff
 * timestamp then remove it. The second test checks the history list limit and that cleanup reaches
 * past it.
 */
package br.com.dorrovel.app.data.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import br.com.dorrovel.app.data.local.DriveDatabase
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.domain.repository.ResultadoLimpeza
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnderecoRepositoryImplTest {
    /**
     * allowMainThreadQueries is needed because the runBlocking test bodies call the DAOs directly
     * on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), DriveDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repo = EnderecoRepositoryImpl(db.enderecoDao(), db.rotaDao(), db.decisaoLocalDao())

    @After fun fechar() = db.close()

    private fun parada(numero: String) =
        Endereco(cep = "30190050", logradouro = "RUA DOS GOITACAZES", numero = numero, bairro = "CENTRO", cidade = "BELO HORIZONTE", estado = "MG")

    @Test fun `rota salva fica ativa, perde paradas sem buracos e encerrada vai ao historico`() = runBlocking {
        repo.salvarRota(Rota("r1", "Rota 1", listOf(parada("100"), parada("250"), parada("400")), seqDia = 1, dataRota = "2026-12-16"))
        assertEquals(listOf(1, 2, 3), repo.getRotaAtiva()!!.paradas.map { it.referencia })
        assertTrue(repo.temRotaEmExecucao())

        // Deleting reference 1 of three stops shifts "250" and "400" from references 2 and 3 to 1
        // and 2, so the references stay contiguous.
        repo.deletarPorReferencia("r1", 1)
        assertEquals(listOf("250" to 1, "400" to 2), repo.getRota("r1")!!.paradas.map { it.numero to it.referencia })

        // After the renumbering, reference 1 is now stop "250".
        repo.atualizarStatus("r1", 1, StatusParada.ENTREGUE, 1_000L)
        repo.encerrarRota("r1", RotaStatus.CONCLUIDA, 5_000L)
        assertNull(repo.getRotaAtiva())
        val historico = repo.listarRotasHistorico().single()
        assertEquals(RotaStatus.CONCLUIDA to 5_000L, historico.status to historico.encerradaEm)
        assertEquals(1, repo.contarRotasDoDia("2026-12-16"))

        // The cutoff of 6000 is after the encerradaEm of 5000, so the closed route counts as old.
        // contarAntigos must preview exactly the totals that limparAntigos then reports.
        assertEquals(ResultadoLimpeza(rotas = 1, registros = 1), repo.contarAntigos(6_000L))
        assertEquals(ResultadoLimpeza(rotas = 1, registros = 1), repo.limparAntigos(6_000L))
        assertTrue(repo.listarRotasHistorico().isEmpty() && repo.getEnderecosAvulsos().isEmpty())
    }

    @Test fun `historico mostra as 50 ultimas encerradas e a limpeza alcanca todas`() = runBlocking {
        // Each route gets encerradaEm equal to its index, 0..50, so "h50" is the most recently
        // closed.
        repeat(51) { repo.salvarRota(Rota("h$it", "Rota $it", emptyList(), RotaStatus.CONCLUIDA, encerradaEm = it.toLong())) }
        val historico = repo.listarRotasHistorico()
        assertEquals(50, historico.size)
        // Newest first: with 51 closed routes, only 50 are listed, and "h0" is the one left out.
        assertEquals("h50", historico.first().id)
        // A cutoff of 100 is later than every encerradaEm, so all 51 routes are removed, including
        // the one the history list hides.
        assertEquals(51, repo.limparAntigos(100L).rotas)
    }
}
