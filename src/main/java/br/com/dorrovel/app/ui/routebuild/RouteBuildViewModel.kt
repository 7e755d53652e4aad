/*
 * Holds the state for building a delivery route and changes it only through `_state`, which the
 * screen reads as `state`. Typing, voice or a picked suggestion leads to a confirmation of CEP and
 * number. The number is then checked by `validacaoEnderecoRepository` and located by
 * `cnefeNuvemRepository`. The built stop may first wait in `pendente` while a dialog asks for an
 * occurrence, a CEP or approval of a duplicate; it then reaches `adicionarParada`. `salvarRota`
 * inserts the route or replaces it, depending on `rotaJaGravada`. The extension functions in the
 * sibling files rely on `_state`, `searchJob` and `enderecoRepository` being internal.
 */
package br.com.dorrovel.app.ui.routebuild

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.dorrovel.app.data.repository.ConfigRemotaRepository
import br.com.dorrovel.app.data.repository.EscolhaEnderecoRepository
import br.com.dorrovel.app.data.repository.LogradouroPorCepResolver
import br.com.dorrovel.app.data.service.LocationService
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.domain.repository.AuthRepository
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository
import br.com.dorrovel.app.domain.repository.CnefeRepository
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.GeocodeResultado
import br.com.dorrovel.app.domain.repository.ValidacaoEndereco
import br.com.dorrovel.app.domain.repository.ValidacaoEnderecoRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Compara por valor numérico: "07" → "7", "000123" → "123". */
fun numeroParaConsulta(numero: String): String {
    // Trimmed numbers made only of digits lose their leading zeros: " 007 " gives "7" and "000"
    // gives "0". Empty input and any number with a letter come back trimmed but otherwise
    // unchanged, so "012A" stays "012A".
    val t = numero.trim()
    if (t.isEmpty()) return t
    if (t.any { !it.isDigit() }) return t
    return t.trimStart('0').ifEmpty { "0" }
}

/** Número que marca um endereço sem número. */
const val SEM_NUMERO = "S/N"

/** Número de casa aceito: dígitos, com uma letra opcional ("12", "12A"). */
private val NUMERO_VALIDO = Regex("""\d{1,6}[A-Za-z]?""")

/**
 * ViewModel de MONTAR A ROTA: busca o logradouro (por nome, CEP ou voz), confirma CEP e número
 * (validados na nuvem e geocodificados), resolve as escolhas (número em vários lugares, endereço
 * sem número, endereço repetido), exclui paradas e grava a rota.
 */
@HiltViewModel
class RouteBuildViewModel @Inject constructor(
    private val cnefeNuvemRepository: CnefeNuvemRepository,
    internal val enderecoRepository: EnderecoRepository,
    private val locationService: LocationService,
    private val authRepository: AuthRepository,
    private val logradouroPorCepResolver: LogradouroPorCepResolver,
    private val validacaoEnderecoRepository: ValidacaoEnderecoRepository,
    private val escolhaEnderecoRepository: EscolhaEnderecoRepository,
    private val configRemotaRepository: ConfigRemotaRepository,
    private val cnefeRepository: CnefeRepository
) : ViewModel() {

    // Internal so that the extension functions in other files of this package can read and replace
    // the state.
    internal val _state = MutableStateFlow(RouteBuildState())
    val state: StateFlow<RouteBuildState> = _state.asStateFlow()

    // Holds the debounce job that `onSearchTextChanged` starts. Voice input and picking a
    // suggestion cancel it, so a delayed typed search cannot overwrite their result.
    internal var searchJob: Job? = null

    // Verdadeiro quando a rota em edição veio do banco (então gravar a substitui).
    private var rotaJaGravada = false

    // Parada já geocodificada que espera uma escolha (ocorrência, CEP ou duplicado).
    private var pendente: Endereco? = null

    init {
        viewModelScope.launch {
            // A failure while reading the active route counts as having none, so a fresh route is
            // started instead.
            val ativa = try { enderecoRepository.getRotaAtiva() } catch (e: Exception) { null }
            // Decides later, in `salvarRota`, whether to call `substituirRota` or `salvarRota`.
            rotaJaGravada = ativa != null
            // A loaded route has its stops ordered by `referencia` ascending. Otherwise a new
            // route gets a random UUID and a name with today's date. Until this coroutine
            // finishes, any method that returns early on a null `rota` does nothing.
            val rota = ativa?.let { it.copy(paradas = it.paradas.sortedWith(RouteBuildViewModelRefreshStateComparator())) }
                ?: Rota(id = UUID.randomUUID().toString(), nome = "Rota de " + hoje("dd/MM/yyyy"), paradas = emptyList())
            _state.value = _state.value.copy(rota = rota)
        }
    }

    // ── Busca ────────────────────────────────────────────────────────────────

    /** Um CEP de 8 dígitos vai pelo resolvedor de CEP; o resto busca o logradouro pelo nome. */
    fun buscarLogradouro(texto: String) {
        val termo = texto.trim()
        // Terms shorter than 3 characters clear the list without any request.
        if (termo.length < 3) {
            _state.value = _state.value.copy(sugestoes = emptyList(), isLoading = false)
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // The CEP path needs exactly 8 digits and no letters. "01310-100" gives "01310100" and
            // goes to the resolver, while "Rua 8" goes to the name search.
            val digitos = termo.filter { it.isDigit() }
            val sugestoes = try {
                if (digitos.length == 8 && termo.none { it.isLetter() }) {
                    // The resolver gives at most one result, which becomes a single suggestion
                    // with an empty number; a null result gives an empty list.
                    listOfNotNull(logradouroPorCepResolver.resolverComVariantes(digitos, "", "")?.let {
                        Endereco(
                            cep = it.cep, logradouro = it.logradouro, numero = "", bairro = it.bairro,
                            cidade = it.cidade, estado = it.estado,
                            menorNumero = it.menorNumero, maiorNumero = it.maiorNumero
                        )
                    })
                } else {
                    cnefeRepository.buscarPorLogradouro(termo, null, null)
                }
            } catch (e: Exception) {
                // Any failure gives an empty list, so the "not found" message is shown.
                emptyList()
            }
            // A newer text makes this answer stale.
            if (termo != _state.value.searchText.trim()) {
                _state.value = _state.value.copy(isLoading = false)
                return@launch
            }
            _state.value = _state.value.copy(
                sugestoes = sugestoes,
                isLoading = false,
                mensagem = if (sugestoes.isEmpty()) "Nenhum logradouro encontrado para \"$termo\"" else null,
                mensagemTipo = MensagemTipo.INFO
            )
        }
    }

    /** Texto reconhecido pela voz: vira o texto da busca e é buscado na hora. */
    fun onVoiceResult(texto: String) {
        // `searchText` is set before the search so that the stale check in `buscarLogradouro`
        // accepts the spoken text.
        searchJob?.cancel()
        _state.value = _state.value.copy(searchText = texto)
        buscarLogradouro(texto)
    }

    fun onSelecionarSugestao(endereco: Endereco) {
        // Starts the confirmation with the suggestion's CEP filled in and an empty number, and
        // clears the search.
        searchJob?.cancel()
        _state.value = _state.value.copy(
            confirmando = endereco,
            cepDigitado = endereco.cep,
            numeroDigitado = "",
            searchText = "",
            sugestoes = emptyList(),
            mensagem = null
        )
    }

    // ── Confirmação de CEP e número ──────────────────────────────────────────

    fun onSetCepDigitado(cep: String) {
        // Keeps only digits, up to 8: "01310-100" becomes "01310100".
        _state.value = _state.value.copy(cepDigitado = cep.filter { it.isDigit() }.take(8))
    }

    fun onSetNumeroDigitado(numero: String) {
        _state.value = _state.value.copy(numeroDigitado = numero.trim())
    }

    /** Alterna entre endereço com número e sem número ([SEM_NUMERO]). */
    fun onMudarTipoEndereco() {
        val s = _state.value
        _state.value = s.copy(numeroDigitado = if (s.numeroDigitado == SEM_NUMERO) "" else SEM_NUMERO)
    }

    fun onConfirmarEndereco() {
        val s = _state.value
        // Does nothing when no address is being confirmed.
        val base = s.confirmando ?: return
        val cep = s.cepDigitado
        val semNumero = s.numeroDigitado == SEM_NUMERO
        // The typed number is normalized first, so "007" is validated and stored as "7".
        val numero = if (semNumero) "" else numeroParaConsulta(s.numeroDigitado)
        // An empty CEP is allowed, but a partial one such as "123" is rejected. Without
        // `SEM_NUMERO`, the number must match `NUMERO_VALIDO`, so "1234567" fails.
        val erro = when {
            cep.isNotEmpty() && cep.length != 8 -> "CEP inválido: informe os 8 dígitos"
            !semNumero && numero.isEmpty() -> "Informe o número (ou marque sem número)"
            !semNumero && !NUMERO_VALIDO.matches(numero) -> "Número inválido: $numero"
            else -> null
        }
        if (erro != null) return mostrar(erro, MensagemTipo.ERROR)

        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // A failed validation gives null, and the flow goes on without it.
            val validacao: ValidacaoEndereco? = try {
                validacaoEnderecoRepository.validar(cep, numero, base.logradouro, base.estado, base.cidade, base.bairro)
            } catch (e: Exception) { null }
            // Only an explicit `false` blocks the stop; a null `numeroNaFaixa` or a missing
            // validation lets it through.
            if (validacao != null && !semNumero && validacao.numeroNaFaixa == false) {
                // With both limits known the message gets a suffix such as " (1–500)"; otherwise
                // it gets none.
                val faixa = if (validacao.menorNumero != null && validacao.maiorNumero != null)
                    " (${validacao.menorNumero}–${validacao.maiorNumero})" else ""
                _state.value = _state.value.copy(isLoading = false)
                return@launch mostrar("Número $numero fora da numeração do logradouro$faixa", MensagemTipo.ERROR)
            }
            // A failed geocode is replaced by a result of type "nenhum", and the stop is still
            // built from that result and the validation.
            val geo: GeocodeResultado = try {
                // Sem CEP, o logradouro é procurado pelo nome em todo o estado.
                cnefeNuvemRepository.geocodificar(cep, numero, base.logradouro, if (cep.isEmpty()) "" else base.cidade, base.estado, null)
            } catch (e: Exception) { GeocodeResultado(tipo = "nenhum") }

            // A point that the validation marks as confirmed takes precedence over the geocoded
            // one.
            val ponto = if (validacao?.temPontoConfirmado == true) validacao.latitude to validacao.longitude
            else geo.latitude to geo.longitude
            // CEP comes from the geocode, else the typed value. Bairro comes from the geocode,
            // then a non-blank validation value, then the suggestion. `referencia` is one more
            // than the highest in the route.
            val parada = base.copy(
                cep = geo.cep ?: cep,
                numero = if (semNumero) SEM_NUMERO else numero,
                bairro = geo.bairro ?: validacao?.bairro?.ifBlank { null } ?: base.bairro,
                latitude = ponto.first,
                longitude = ponto.second,
                precisaoMetros = geo.precisaoMetros ?: validacao?.precisaoMetros,
                referencia = proximaReferencia()
            )
            // Loading is cleared before branching, so a choice dialog does not appear under a
            // spinner.
            _state.value = _state.value.copy(isLoading = false)
            // Several occurrences are handled first. A stop without a number and with more than
            // one CEP asks for a CEP. A single CEP is adopted directly, and anything else is added
            // as built.
            when {
                geo.multiplos && geo.ocorrencias.isNotEmpty() -> escolherOcorrencia(parada, geo)
                geo.semNumero && geo.ceps.size > 1 -> escolherCep(parada, geo)
                else -> adicionarParada(
                    if (geo.semNumero && geo.ceps.size == 1) parada.copy(cep = geo.ceps[0].cep, bairro = geo.ceps[0].bairro) else parada
                )
            }
        }
    }

    /** O número existe em vários lugares: usa a escolha anterior ou pede ao motorista. */
    private suspend fun escolherOcorrencia(parada: Endereco, geo: GeocodeResultado) {
        // A CEP remembered for this street and number is used without asking, but only if it is
        // among the current occurrences.
        val anterior = escolhaEnderecoRepository.cepEscolhido(parada.logradouro, parada.numero)
        geo.ocorrencias.firstOrNull { it.cep == anterior }?.let { o ->
            return adicionarParada(parada.copy(cep = o.cep, bairro = o.bairro, latitude = o.latitude, longitude = o.longitude, precisaoMetros = o.precisaoMetros))
        }
        // A failure while reading the location gives null, and then distance does not affect the
        // order.
        val posicao = try { locationService.getUltimaLocalizacao() } catch (e: Exception) { null }
        // The chain compares bairro first, because each comparator calls its `thenBy` before its
        // own key. Occurrences in the typed bairro come first, then CEP ascending, and distance
        // only breaks ties within the same CEP.
        val ordem = RouteBuildViewModelOrdenarDistanciaComparator(
            RouteBuildViewModelOrdenarCepComparator(RouteBuildViewModelOrdenarBairroComparator(parada.bairro.trim().uppercase())),
            posicao
        )
        // The stop waits here until `onEscolherOcorrencia` or `onCancelarEscolha` runs.
        pendente = parada
        _state.value = _state.value.copy(
            multiplas = MultiplasOcorrencias(
                referencia = parada.referencia,
                numero = parada.numero,
                logradouro = parada.logradouro,
                ocorrencias = geo.ocorrencias.sortedWith(ordem).map {
                    OcorrenciaEscolha(it.cep, it.bairro, it.latitude, it.longitude, it.precisaoMetros)
                }
            )
        )
    }

    fun onEscolherOcorrencia(escolha: OcorrenciaEscolha) {
        // A second tap after the dialog was resolved finds no pending stop and does nothing.
        val parada = pendente ?: return
        pendente = null
        _state.value = _state.value.copy(multiplas = null)
        // Remembers the CEP for this street and number, so `escolherOcorrencia` and `escolherCep`
        // pick it next time without asking.
        escolhaEnderecoRepository.lembrar(parada.logradouro, parada.numero, escolha.cep)
        adicionarParada(
            parada.copy(
                cep = escolha.cep, bairro = escolha.bairro, latitude = escolha.latitude,
                longitude = escolha.longitude, precisaoMetros = escolha.precisaoMetros
            )
        )
    }

    /** Sem número, o logradouro tem vários CEPs: usa a escolha anterior ou pede ao motorista. */
    private fun escolherCep(parada: Endereco, geo: GeocodeResultado) {
        // For a stop without a number, the lookup key uses the number as built in
        // `onConfirmarEndereco`, which is `SEM_NUMERO`.
        val anterior = escolhaEnderecoRepository.cepEscolhido(parada.logradouro, parada.numero)
        geo.ceps.firstOrNull { it.cep == anterior }?.let { c ->
            return adicionarParada(parada.copy(cep = c.cep, bairro = c.bairro))
        }
        pendente = parada
        _state.value = _state.value.copy(
            semNumeroEscolha = SemNumeroEscolhaCep(
                parada.referencia, parada.numero, parada.logradouro, geo.ceps.map { CepEscolha(it.cep, it.bairro) }
            )
        )
    }

    fun onEscolherCep(escolha: CepEscolha) {
        // Does nothing when no stop is pending.
        val parada = pendente ?: return
        pendente = null
        _state.value = _state.value.copy(semNumeroEscolha = null)
        escolhaEnderecoRepository.lembrar(parada.logradouro, parada.numero, escolha.cep)
        adicionarParada(parada.copy(cep = escolha.cep, bairro = escolha.bairro))
    }

    /** Fecha o diálogo aberto (escolha ou duplicado) sem adicionar a parada. */
    fun onCancelarEscolha() {
        // Drops the pending stop and closes all three dialogs together, so no dialog keeps a stale
        // stop.
        pendente = null
        _state.value = _state.value.copy(multiplas = null, semNumeroEscolha = null, duplicado = null)
    }

    /** Mesmo CEP, logradouro e número já estão na rota: avisa antes de adicionar. */
    private fun adicionarParada(parada: Endereco, mesmoRepetido: Boolean = false) {
        // Adds nothing while the route is not yet loaded.
        val rota = _state.value.rota ?: return
        // A stop counts as a repeat when the CEP matches exactly, the street matches ignoring case
        // and the normalized numbers match. "07" and "7" count as equal, and two `SEM_NUMERO`
        // stops on the same street and CEP also count as a repeat.
        val repetida = rota.paradas.indexOfFirst {
            it.cep == parada.cep && it.logradouro.equals(parada.logradouro, ignoreCase = true) &&
                numeroParaConsulta(it.numero) == numeroParaConsulta(parada.numero)
        }
        // The dialog shows the 1-based position of the existing stop. Only
        // `onAdicionarMesmoRepetido` gets past this check.
        if (repetida >= 0 && !mesmoRepetido) {
            pendente = parada
            _state.value = _state.value.copy(
                duplicado = EnderecoDuplicado(parada.cep, parada.numero, parada.logradouro, repetida + 1)
            )
            return
        }
        // `ordem` is the count before adding plus one. Sorting by `referencia` places the new stop
        // last, because its `referencia` was the highest plus one.
        val paradas = (rota.paradas + parada.copy(ordem = rota.paradas.size + 1))
            .sortedWith(RouteBuildViewModelConfirmarNumeroComparator())
        _state.value = _state.value.copy(
            rota = rota.copy(paradas = paradas),
            confirmando = null,
            cepDigitado = "",
            numeroDigitado = "",
            duplicado = null
        )
        // The suffix marks stops that have no coordinates.
        mostrar(
            "Adicionado: ${parada.logradouro}, ${parada.numero}" +
                if (parada.temCoordenadas) "" else " (sem coordenada)",
            MensagemTipo.SUCCESS
        )
    }

    fun onAdicionarMesmoRepetido() {
        val parada = pendente ?: return
        pendente = null
        adicionarParada(parada, mesmoRepetido = true)
    }

    // Gives one more than the highest `referencia`, or 1 for an empty or missing route: references
    // 1, 2 and 5 give 6.
    private fun proximaReferencia(): Int = (_state.value.rota?.paradas?.maxOfOrNull { it.referencia } ?: 0) + 1

    // ── Exclusão de parada ───────────────────────────────────────────────────

    fun onPedirExclusao(endereco: Endereco, index: Int) {
        // Keeps the list position, so `onConfirmarExclusao` removes by index and not by matching
        // the address.
        _state.value = _state.value.copy(exclusaoPendente = ExclusaoPendente(endereco, index))
    }

    fun onCancelarExclusao() {
        _state.value = _state.value.copy(exclusaoPendente = null)
    }

    /** Remove a parada e renumera as seguintes (a referência é a posição na rota). */
    fun onConfirmarExclusao() {
        val s = _state.value
        val pedido = s.exclusaoPendente ?: return
        val rota = s.rota ?: return
        // Removing index 1 from references 1, 2, 3 leaves two stops, renumbered to 1 and 2.
        val paradas = rota.paradas.filterIndexed { i, _ -> i != pedido.index }
            .mapIndexed { i, e -> e.copy(referencia = i + 1) }
        _state.value = s.copy(rota = rota.copy(paradas = paradas), exclusaoPendente = null)
        mostrar("Parada removida: ${pedido.endereco.logradouro}, ${pedido.endereco.numero}", MensagemTipo.INFO)
    }

    // ── Gravar e sair ────────────────────────────────────────────────────────

    /** Grava a rota (nova ou substituindo a que estava em edição) e entrega o id a [onSalva]. */
    fun salvarRota(onSalva: (String) -> Unit) {
        val rota = _state.value.rota ?: return
        // An empty route shows an error and saves nothing.
        if (rota.paradas.isEmpty()) return mostrar("Adicione ao menos um endereço", MensagemTipo.ERROR)
        // While a save is running, further calls are ignored.
        if (_state.value.isSaving) return
        _state.value = _state.value.copy(isSaving = true)
        viewModelScope.launch {
            try {
                val dataRota = hoje("yyyy-MM-dd")
                // An existing `seqDia` is kept. Otherwise it is today's route count plus one: a
                // third route for a day with two saved routes gets 3.
                val seqDia = rota.seqDia ?: (enderecoRepository.contarRotasDoDia(dataRota) + 1)
                // An existing date and creation time are kept. Every stop is renumbered from 1 and
                // marked `GRAVADO`.
                val gravar = rota.copy(
                    seqDia = seqDia,
                    dataRota = rota.dataRota ?: dataRota,
                    criadaEm = rota.criadaEm ?: System.currentTimeMillis(),
                    paradas = rota.paradas.mapIndexed { i, e -> e.copy(referencia = i + 1, status = StatusParada.GRAVADO) }
                )
                if (rotaJaGravada) enderecoRepository.substituirRota(rota.id, gravar, seqDia, gravar.dataRota)
                else enderecoRepository.salvarRota(gravar)
                // From now on, saving replaces this route instead of inserting it again.
                rotaJaGravada = true
                _state.value = _state.value.copy(isSaving = false, rota = gravar)
                // The callback runs only after a successful write.
                onSalva(gravar.id)
            } catch (e: Exception) {
                // After a failure, saving is enabled again so the user can retry.
                _state.value = _state.value.copy(isSaving = false)
                mostrar("Não foi possível gravar a rota", MensagemTipo.ERROR)
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // A failed logout is ignored, and the screen is marked as logged out anyway.
            try { authRepository.logout() } catch (e: Exception) { }
            _state.value = _state.value.copy(deslogado = true)
        }
    }

    private fun mostrar(texto: String, tipo: MensagemTipo) {
        _state.value = _state.value.copy(mensagem = texto, mensagemTipo = tipo)
    }

    // Formats the current time with the default time zone.
    private fun hoje(padrao: String) = SimpleDateFormat(padrao, Locale.US).format(Date())
}
