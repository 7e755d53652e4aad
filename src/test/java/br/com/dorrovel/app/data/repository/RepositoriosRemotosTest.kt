/*
 * Wires the data-layer repositories the way NetworkModule provides them, with one shared
 * SessionManager, HTTP client and in-memory Room database. All of it runs against the local stub
 * server, which is reset before each test so its data starts fresh. Tests that need an
 * authenticated user call entrar first, so the session is stored in the same SessionManager the
 * client and every repository were built with. The cases cover login and logout, the licence
 * check, street and postal-code lookup, address validation, and the pending-confirmation queue in
 * three outcomes: accepted, permanently refused and network failure. A final case reads and writes
 * the profile.
 */
package br.com.dorrovel.app.data.repository

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import br.com.dorrovel.app.data.local.DriveDatabase
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.di.NetworkModule
import br.com.dorrovel.app.domain.repository.CadastroDados
import br.com.dorrovel.stubs.ServidorLocal
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Repositorios de data/ ligados como no NetworkModule, contra o servidor local (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriosRemotosTest {
    private val contexto: Context = ApplicationProvider.getApplicationContext()
    private val sessao = SessionManager(contexto)
    /**
     * The client is built from the same sessao that AuthRepositoryImpl writes to. Every API and
     * repository below is built on this client.
     */
    private val client = NetworkModule.provideOkHttpClient(sessao)
    private val authApi = NetworkModule.provideSupabaseAuthApi(client)
    private val auth = AuthRepositoryImpl(authApi, sessao)
    /**
     * The in-memory database holds the lookup caches and the sync queue. It is closed after each
     * test.
     */
    private val db = Room.inMemoryDatabaseBuilder(contexto, DriveDatabase::class.java).allowMainThreadQueries().build()
    private val validacao = ValidacaoEnderecoRepositoryImpl(NetworkModule.provideValidacaoEnderecoApi(client))

    @Before fun servidor() = ServidorLocal.reset()

    @After fun fechar() = db.close()

    /**
     * getOrThrow makes a rejected login fail the test right here, rather than surfacing later as
     * an unrelated assertion.
     */
    private fun entrar() = runBlocking { auth.login(EMAIL, SENHA).getOrThrow() }

    /**
     * Taking the cloud repository as a parameter lets a test build the queue over a repository
     * pointed at another server address.
     */
    private fun fila(nuvem: CnefeNuvemRepositoryImpl = nuvem()) = SyncPendenteRepository(db.syncPendenteDao(), nuvem, sessao)

    private fun nuvem() = CnefeNuvemRepositoryImpl(sessao, client, NetworkModule.provideConfirmacaoInlocoApi(client))

    /**
     * The street, city, UF and coordinates are fixed, so queued entries differ only in id, house
     * number and reported precision.
     */
    private suspend fun SyncPendenteRepository.enfileirar(id: String, numero: String, precisao: Double) =
        adicionar(id, "30190050", numero, "RUA DOS GOITACAZES", "BELO HORIZONTE", "MG", -19.9232, -43.9431, precisao)

    @Test fun `login recusado nao abre sessao e o aceito grava usuario e token`() = runBlocking {
        // A wrong password must return a failed Result and leave no session behind.
        assertTrue(auth.login(EMAIL, "senha-errada").isFailure)
        assertFalse(auth.isLoggedIn())

        // The email is padded with spaces, and the test expects the login to succeed anyway and
        // return the stored user name and role.
        val usuario = auth.login(" $EMAIL ", SENHA).getOrThrow()
        assertEquals("Ana Souza", usuario.nome)
        assertEquals("oficial", auth.getSession()?.role)
        assertTrue(sessao.getAccessToken()!!.isNotBlank())

        // After logout, getSession must return null.
        auth.logout()
        assertNull(auth.getSession())
    }

    @Test fun `licenca do usuario volta nao valida`() = runBlocking {
        entrar()
        // The licence repository reads the session token that entrar stored and expects a
        // non-valid licence with a non-blank reason.
        val licenca = LicencaRepositoryImpl(sessao, client).verificar().getOrThrow()
        assertFalse(licenca.valido)
        assertTrue(licenca.motivo!!.isNotBlank())
    }

    @Test fun `busca de rua tenta a cidade e depois o estado, e o CEP da a rua principal`() = runBlocking {
        // The repository is backed by the street and number cache DAOs of the in-memory database.
        val cnefe = CnefeRepositoryImpl(NetworkModule.provideCnefeApi(client), db.logradouroCacheDao(), db.numeroCacheDao())
        // The UF is passed in lowercase, and the search still returns the single expected postal
        // code.
        assertEquals(listOf("32310000"), cnefe.buscarPorLogradouro("Rua da Bahia", "Contagem", "mg").map { it.cep })
        // This search uses a partial, lowercase street name and a null UF. The expected pairs pin
        // both the order and the bairro of each result.
        val noEstado = cnefe.buscarPorLogradouro("goitacazes", "Ipatinga", null)
        assertEquals(listOf("30190050" to "CENTRO", "30190052" to "BARRO PRETO"), noEstado.map { it.cep to it.bairro })

        // A hyphenated postal code is accepted. The identity gives the main street and its highest
        // house number, 1500.
        val identidade = cnefe.buscarIdentidadePorCep("30130-001")!!
        assertEquals("AVENIDA AFONSO PENA", identidade.logradouro)
        assertEquals(1500, identidade.maiorNumero)
        // Compares the latitude with a 1e-9 tolerance, since it is a Double parsed from the
        // server.
        assertEquals(-19.9220, cnefe.buscarPorCepENumero("30130001", "867").single().latitude!!, 1e-9)
        // Sem cache de números, rua, cidade e UF vêm da identidade do CEP.
        assertEquals(
            listOf("500", "867", "1212").map { Triple("AVENIDA AFONSO PENA", it, "BELO HORIZONTE") },
            cnefe.buscarNumerosPorCep("30130001").map { Triple(it.logradouro, it.numero, it.cidade) }
        )
    }

    @Test fun `validacao confere numero na rua do CEP e avisa quando a rua e outra`() = runBlocking {
        // Uses a hyphenated postal code with mixed-case street and UF. A number on the street of
        // that postal code must come back as in range and not divergent.
        val certo = validacao.validar("30190-050", "250", "Rua dos Goitacazes", "mg", "Belo Horizonte")!!
        assertEquals("cnefe", certo.tipo)
        assertTrue(certo.temNumeroNaFaixa)
        assertFalse(certo.divergente)

        // When the given street is not the postal code's street, the result must be divergent and
        // carry a warning. It must also list the official postal code of the street that was
        // named.
        val outra = validacao.validar("30190050", "250", "Rua da Bahia", "MG", "Belo Horizonte")!!
        assertTrue(outra.divergente && outra.temAviso)
        assertEquals(listOf("30160011"), outra.cepOficialDaRua)
    }

    @Test fun `confirmacao aceita sai da fila, marca o ponto e a repetida volta duplicada`() = runBlocking {
        entrar()
        val nuvem = nuvem()
        val fila = fila(nuvem)
        // Precision 6.0 is accepted. processarFila returns the number sent (1), and the queue is
        // then empty.
        assertTrue(fila.enfileirar("c-1", "300", 6.0))
        assertEquals(1, fila.processarFila())
        assertEquals(0, fila.contar())
        // A later validation of the same postal code and number reports a confirmed point, so the
        // queued send reached the same stub the validation API reads.
        assertTrue(validacao.validar("30190050", "300", null, null, null)!!.temPontoConfirmado)

        // Sending the same id "c-1" again, directly and not through the queue, must still count as
        // accepted but flagged duplicated.
        val repetida = nuvem.enviarFeedback("c-1", "30190050", "300", "RUA DOS GOITACAZES", "", "", -19.9232, -43.9431, 6.0)
        assertTrue(repetida.aceita && repetida.duplicado)
    }

    @Test fun `recusa permanente vira falha e erro de rede fica na fila contando tentativas`() = runBlocking {
        entrar()
        val fila = fila()
        // Precision 80.0 is refused by the server. processarFila then sends nothing (0), yet the
        // entry leaves the queue and is counted among the failures instead of waiting for a retry.
        fila.enfileirar("c-2", "310", 80.0)
        assertEquals(0, fila.processarFila())
        assertEquals(0, fila.contar())
        assertEquals(1, fila.contarFalhas())

        // ServerSocket(0) takes a free port and closes it at once, so nothing listens at that
        // address and every request fails at connection.
        val porta = ServerSocket(0).use { it.localPort }
        // The previous value is saved so that the finally block can restore it, or clear it when
        // none was set. Only the construction of nuvem() runs under the altered property.
        val configurado = System.getProperty("dorrovel.servidor")
        val semServidor = try {
            System.setProperty("dorrovel.servidor", "http://127.0.0.1:$porta")
            nuvem()
        } finally {
            if (configurado == null) System.clearProperty("dorrovel.servidor") else System.setProperty("dorrovel.servidor", configurado)
        }
        val filaSemRede = fila(semServidor)
        filaSemRede.enfileirar("c-3", "320", 6.0)
        // A network error sends nothing and keeps the row pending.
        assertEquals(0, filaSemRede.processarFila())
        val pendente = db.syncPendenteDao().listarPendentes().single()
        // The failed attempt is counted once, and the stored error starts with the "rede:" prefix.
        assertEquals(1, pendente.tentativas)
        assertTrue(pendente.ultimoErro!!.startsWith("rede:"))
    }

    @Test fun `cadastro do perfil e lido e salvo no servidor`() = runBlocking {
        entrar()
        val perfil = PerfilRepositoryImpl(client, authApi, sessao)
        // Expects the profile the stub holds for the test user, including both numeric fields.
        assertEquals(CadastroDados("Ana Souza", "31988887777", "OJ-1234", 12.5, 30.0), perfil.buscarCadastro().getOrThrow())

        // The last field is null, and the following read must return an equal object, so the null
        // round-trips through the server.
        val novo = CadastroDados("Ana S. Souza", "31911112222", "OJ-9", 15.0, null)
        perfil.salvarCadastro(novo).getOrThrow()
        assertEquals(novo, perfil.buscarCadastro().getOrThrow())
    }

    /**
     * These are the credentials the stub server accepts.
     */
    private companion object {
        const val EMAIL = "motorista@dorrovel.test"
        const val SENHA = "entrega2026"
    }
}
