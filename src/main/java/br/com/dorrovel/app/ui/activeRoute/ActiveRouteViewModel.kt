package br.com.dorrovel.app.ui.activeRoute

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.dorrovel.app.data.local.DecisaoLocalDao
import br.com.dorrovel.app.data.local.DecisaoLocalEntity
import br.com.dorrovel.app.data.local.SessionManager
import br.com.dorrovel.app.data.repository.SyncPendenteRepository
import br.com.dorrovel.app.data.service.LocationService
import br.com.dorrovel.app.data.service.RouteTrackingService
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.RotaStatus
import br.com.dorrovel.app.domain.StatusParada
import br.com.dorrovel.app.domain.repository.AuthRepository
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository
import br.com.dorrovel.app.domain.repository.CnefeRepository
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.PerfilRepository
import br.com.dorrovel.app.domain.repository.ResultadoConfirmacao
import br.com.dorrovel.app.domain.usecase.DecidirEnvioConfirmacao
import br.com.dorrovel.app.domain.usecase.OtimizarRotaUseCase
import br.com.dorrovel.app.domain.usecase.WazeNavigator
import br.com.dorrovel.app.ui.chegada.ChegadaEventos
import br.com.dorrovel.app.ui.chegada.ChegadaNotificacao
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ActiveRouteViewModel @Inject constructor(
    internal val enderecoRepository: EnderecoRepository,
    private val locationService: LocationService,
    // Dependências de feedback de entrega em campo (fecha o loop CNEFE):
    private val cnefeRepository: CnefeRepository,
    private val cnefeNuvemRepository: CnefeNuvemRepository,
    private val syncPendenteRepository: SyncPendenteRepository,
    private val authRepository: AuthRepository,
    private val sessionManager: SessionManager,
    // Rede de segurança da decisão do entregador: grava ENTREGUE/NÃO ENTREGUE/PULAR
    // localmente antes de seguir para a próxima parada.
    private val decisaoLocalDao: DecisaoLocalDao,
    private val perfilRepository: PerfilRepository
) : ViewModel() {

    // Mostra uma mensagem rápida na tela, que some sozinha em 3s.
    fun mostrarMensagem(texto: String, tipo: MensagemTipo = MensagemTipo.INFO) {
        _state.value = _state.value.copy(mensagem = texto, mensagemTipo = tipo)
        // A new message cancels the previous one's timer, so each message stays its full 3s.
        timerMensagem?.cancel()
        timerMensagem = viewModelScope.launch {
            delay(3000)
            _state.value = _state.value.copy(mensagem = null)
        }
    }

    private var timerMensagem: Job? = null

    // Contexto da aplicação — capturado ao carregar a rota; usado para parar o
    // serviço de rastreamento quando o ViewModel é descartado.
    internal var appContext: Context? = null

    // Navegador padrão escolhido pelo motorista no Perfil (persistido).
    val navegadorPadrao: String? get() = sessionManager.navegadorPadrao

    // Só dispara a chegada depois que o motorista esteve a mais de 30m da parada.
    private var jaPassouDos30m = false

    // Navegador escolhido para a execução. Começa null; deixa de ser null quando o
    // motorista confirma um navegador (iniciarExecucaoCom). Sem ele não há alerta de chegada.
    var navegadorEscolhido: String? = null
        private set

    private var onVoltarCallback: (() -> Unit)? = null
    internal val _state = MutableStateFlow(ActiveRouteState())
    val state: StateFlow<ActiveRouteState> = _state.asStateFlow()

    // Menor distância já observada na chegada à parada atual; volta a MAX_VALUE
    // ao trocar de parada ou ao se afastar mais de 100m.
    private var ultimaDistanciaChegada = Double.MAX_VALUE

    // Referência gravada no banco de cada parada, pelo id: a fila renumera `referencia` em
    // memória (compactarPacote, reotimização), mas o banco acha a parada pela referência gravada.
    private var referenciasNoBanco: Map<Long, Int> = emptyMap()
    private fun referenciaNoBanco(p: Endereco): Int = referenciasNoBanco[p.id] ?: p.referencia

    override fun onCleared() {
        super.onCleared()
        // The service is stopped only if a context was captured. Otherwise tracking started
        // elsewhere keeps running.
        appContext?.let { RouteTrackingService.stop(it) }
    }

    private fun abrirChegada() {
        _state.value = _state.value.copy(
            mostrarChegada = true,
            ultimoAlertaChegada = System.currentTimeMillis()
        )
    }

    private fun observarCartaoDeChegada() {
        viewModelScope.launch {
            // The first value collected is the one already present when collecting starts. It is
            // remembered here so it does not close the card.
            val ultimoValor = ChegadaEventos.pularNaoRegistrado.value
            // Só reage a eventos novos: fecha o card e registra a parada como pulada.
            ChegadaEventos.pularNaoRegistrado.collect(CartaoDeChegadaCollector(ultimoValor, this@ActiveRouteViewModel))
        }
    }

    fun carregarRota(rotaId: String, context: Context? = null, onVoltar: (() -> Unit)? = null) {
        if (onVoltar != null) onVoltarCallback = onVoltar
        // Only the application context is kept, so holding it past the screen does not keep an
        // Activity alive.
        if (context != null) appContext = context.applicationContext
        // Passa a observar os eventos do card de chegada.
        observarCartaoDeChegada()
        viewModelScope.launch {
            _state.value = _state.value.copy(carregando = true)
            try {
                val rota = enderecoRepository.getRota(rotaId)
                if (rota != null) {
                    // Only NOVO and GRAVADO stops enter the queue. totalParadas counts just these,
                    // and both counters restart at zero.
                    val paradas = rota.paradas.filter { it.status == StatusParada.NOVO || it.status == StatusParada.GRAVADO }
                    referenciasNoBanco = paradas.associate { it.id to it.referencia }
                    _state.value = _state.value.copy(
                        rota = rota,
                        paradasRestantes = paradas,
                        carregando = false,
                        navegador = null,
                        totalParadas = paradas.size,
                        entregues = 0,
                        naoEntregues = 0
                    )
                    // O GPS já começa aqui; a chegada só é notificada depois que o
                    // motorista escolher um navegador (iniciarExecucaoCom).
                    navegadorEscolhido = null
                    // GPS starts before any navigator is chosen. Position and distance update, but
                    // arrival alerts wait for navegadorEscolhido.
                    iniciarGps()

                    // Dispara o flush da fila de pendências em background – fire-and-forget.
                    // Nunca bloqueia carregarRota.
                    processarFilaPendente()
                } else {
                    _state.value = _state.value.copy(carregando = false, erro = "Rota não encontrada")
                }
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    carregando = false,
                    erro = "Erro ao carregar rota: ${e.message}"
                )
            }
        }
    }

    private fun iniciarGps() {
        // Inicia o serviço de rastreamento da rota.
        appContext?.let { RouteTrackingService.start(it) }

        // Localização compartilhada pelo serviço de rastreamento.
        viewModelScope.launch {
            // Both this flow and locationFlow feed processarLocalizacao, so a single movement may
            // be processed twice.
            RouteTrackingService.ultimaLocalizacao.collect(GpsFlowCollector(this@ActiveRouteViewModel))
        }
        // Localização direta do LocationService.
        viewModelScope.launch {
            locationService.locationFlow().collect(GpsFlowCollector(this@ActiveRouteViewModel))
        }
    }

    // Atualiza a posição e a distância até a parada atual. A chegada dispara quando o
    // motorista, depois de ter estado a mais de 30m, entra nos 30m com distância
    // decrescente – e só se um navegador já foi escolhido e o card não está aberto.
    internal fun processarLocalizacao(lat: Double, lng: Double) {
        _state.value = _state.value.copy(
            latitude = lat,
            longitude = lng
        )

        val parada = _state.value.paradaAtual ?: return
        if (parada.temCoordenadas) {
            val distancia = OtimizarRotaUseCase.haversine(
                Pair(lat, lng),
                Pair(parada.latitude!!, parada.longitude!!)
            )
            // The example 1534.2 gives "1.5km" and 999.9 gives "999m". format uses the default
            // locale, so in pt-BR the decimal separator is a comma ("1,5km").
            val texto = if (distancia >= 1000) "%.1f".format(distancia / 1000) + "km" else "${distancia.toInt()}m"

            _state.value = _state.value.copy(distanciaTexto = "🚗 $texto")

            // Reset do alarme quando se afasta mais de 100m da menor distância registrada.
            if (distancia > ultimaDistanciaChegada + 100) {
                ultimaDistanciaChegada = Double.MAX_VALUE
            }
            if (distancia > 30.0) {
                jaPassouDos30m = true
            }
            // Disparo de chegada: dentro dos 30m, depois de ter saído, com distância
            // decrescente.
            if (distancia < 30.0 && jaPassouDos30m && distancia < ultimaDistanciaChegada) {
                // The minimum is stored before the context and navigator checks. A reading that is
                // blocked here still raises the bar for the next reading to fire.
                ultimaDistanciaChegada = distancia
                val ctx = appContext ?: return
                // Notificação + card SOMENTE se o navegador já foi escolhido e o card
                // ainda não está aberto.
                val jaEntrouNaChegada = _state.value.mostrarChegada
                // Returning early when appContext is null skips the notification and the card
                // together.
                if (navegadorEscolhido != null && !jaEntrouNaChegada) {
                    notificarChegada(ctx)
                    abrirChegada()
                }
            }
        }
    }

    // ----- Execução da rota -----

    // Conclui a PARADA ATUAL e tira da lista as paradas do mesmo pacote.
    fun concluirParadaAtual() {
        val estado = _state.value
        val paradaEntregue = estado.paradaAtual ?: return
        val refEntregue = paradaEntregue.referencia

        // Every remaining stop with the same referencia leaves together, not only the current one.
        val restantes = estado.paradasRestantes.filter { it.referencia != refEntregue }
        // Retira todas as paradas do mesmo pacote (mesma referencia) e fecha a sequência:
        // paradas com referencia maior que a entregue descem uma casa.
        val atualizadas = compactarPacote(restantes, refEntregue)

        _state.value = estado.copy(
            paradasRestantes = atualizadas,
            // A próxima parada passa a ser a atual.
            paradaAtualIndex = 0
        )
    }

    // Fecha o vão numérico na remoção de um pacote: toda parada com referencia maior que a
    // removida desce uma posição, para os números de rota continuarem consecutivos.
    // As demais paradas passam inalteradas.
    private fun compactarPacote(paradas: List<Endereco>, refRemovida: Int): List<Endereco> =
        paradas.map { if (it.referencia > refRemovida) it.copy(referencia = it.referencia - 1) else it }

    /**
     * Seleciona o navegador da execução e abre o primeiro destino.
     *
     * A rota/paradas já foram carregadas por [carregarRota]; aqui o navegador escolhido
     * passa a valer e a parada atual é aberta nele.
     */
    fun iniciarExecucaoCom(context: Context, navegador: String) {
        // Any other value is ignored with no state change. That includes "Waze" or "Maps" with
        // different casing.
        if (navegador != "waze" && navegador != "maps") return
        appContext = context.applicationContext  // garante Application pro serviço
        navegadorEscolhido = navegador
        _state.value = _state.value.copy(navegador = navegador)
        // Abre o primeiro destino no navegador escolhido.
        abrirNavegadorEscolhido(context)
    }

    /**
     * For example, "Rua A, Nº 10, Centro, Cidade, SP". A blank numero drops the whole "Nº" part
     * instead of leaving "Nº " behind.
     */
    private fun enderecoTexto(p: Endereco): String = listOf(
        p.logradouro,
        if (p.numero.isNotBlank()) "Nº ${p.numero}" else "",
        p.bairro,
        p.cidade,
        p.estado
    ).filter { it.isNotBlank() }.joinToString(", ")

    /**
     * Abre o NAVEGADOR ESCOLHIDO (Waze ou Google Maps) para a parada ATUAL,
     * direto no modo de navegação. Usa sempre [navegadorEscolhido].
     */
    fun abrirNavegadorEscolhido(context: Context) {
        val parada = _state.value.paradaAtual ?: return
        val lat = parada.latitude
        val lon = parada.longitude
        // The address is encoded because it goes into a URI query. Blank parts are dropped first.
        val endEnc = Uri.encode(enderecoTexto(parada))

        try {
            // Any value other than "maps", including null, takes the Waze branch.
            val uri = if (navegadorEscolhido == "maps") {
                // Google Maps: se há coordenadas, navegação (google.navigation); senão, busca por endereço.
                if (lat != null && lon != null) Uri.parse("google.navigation:q=$lat,$lon")
                else Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$endEnc")
            } else {
                // Waze: navega por coordenadas ou, sem elas, pelo endereço.
                if (lat != null && lon != null) Uri.parse("waze://?ll=$lat,$lon&navigate=yes")
                else Uri.parse("waze://?q=$endEnc&navigate=yes")
            }
            // NEW_TASK is needed because context may be the application context, not an Activity.
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The package is fixed. If that app is missing, startActivity throws and the catch
            // below runs.
            if (navegadorEscolhido == "maps") intent.setPackage("com.google.android.apps.maps")
            else intent.setPackage("com.waze")
            context.startActivity(intent)
        } catch (_: Exception) {
            // Fallback: se o Google Maps não abrir e houver coordenadas, abre a rota
            // pela URL web sem pacote fixo.
            if (navegadorEscolhido == "maps" && lat != null && lon != null) {
                try {
                    val web = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lon")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(web)
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * Registra a DECISÃO do entregador (ENTREGUE, NAO_ENTREGUE ou PULAR).
     *
     * Primeiro grava a decisão localmente, depois segue o fluxo da parada.
     * Tipo desconhecido não grava nem navega.
     */
    fun registrarDecisao(
        context: Context,
        tipo: String,
        observacao: String?,
        detalhes: Map<String, Any?>? = null
    ) {
        // Uppercasing means "entregue" and "Entregue" are accepted. Anything outside the three
        // types returns before the local save.
        val tipoNorm = tipo.uppercase()
        val permitidos = setOf("ENTREGUE", "NAO_ENTREGUE", "PULAR")
        if (tipoNorm !in permitidos) return

        if (appContext == null) appContext = context.applicationContext

        // Persistência local primeiro.
        registrarDecisaoLocal(tipoNorm, observacao)

        when (tipoNorm) {
            "ENTREGUE" -> {
                entregueParada(context)
            }
            "NAO_ENTREGUE" -> {
                // Tira o destino atual com status NAO_ENTREGUE e segue para o próximo.
                pularParadaComStatus(context, StatusParada.NAO_ENTREGUE)
            }
            "PULAR" -> {
                // Tira o destino atual com status PULADO e segue para o próximo.
                pularParadaComStatus(context, StatusParada.PULADO)
            }
        }
    }

    /** Grava a decisão na rede de segurança local. Não aguarda nada. */
    private fun registrarDecisaoLocal(tipo: String, observacao: String?) {
        val paradaPra = _state.value.paradaAtual ?: return
        val rotaId = _state.value.rota?.id
        val ref = referenciaNoBanco(paradaPra)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                decisaoLocalDao.inserir(
                    DecisaoLocalEntity(
                        logradouro = paradaPra.logradouro,
                        numero = paradaPra.numero,
                        bairro = paradaPra.bairro,
                        cidade = paradaPra.cidade,
                        estado = paradaPra.estado,
                        cep = paradaPra.cep,
                        tipo = tipo,
                        observacao = observacao?.takeIf { it.isNotBlank() } ?: "",
                        latitude = paradaPra.latitude,
                        longitude = paradaPra.longitude,
                        rotaId = rotaId,
                        referencia = ref
                    )
                )
            } catch (_: Exception) {
                // Falha no banco local não interrompe o fluxo.
            }
        }
    }

    /**
     * PULAR / NÃO ENTREGUE: tira a parada da fila sem marcar como ENTREGUE. Atualiza o
     * status em background e chama `avancarOuEncerrar` para seguir para a próxima.
     */
    private fun pularParadaComStatus(context: Context, statusLocal: StatusParada) {
        val estado = _state.value
        val paradaPra = estado.paradaAtual ?: return
        val rotaId = estado.rota?.id
        val ref = paradaPra.referencia

        if (rotaId != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The status update is best-effort. The queue advances even if it fails.
                try { enderecoRepository.atualizarStatus(rotaId, referenciaNoBanco(paradaPra), statusLocal) } catch (_: Exception) {}
            }
        }

        val restantes = estado.paradasRestantes.filter { it.referencia != ref }
        val atualizadas = compactarPacote(restantes, ref)
        _state.value = estado.copy(
            paradasRestantes = atualizadas,
            paradaAtualIndex = estado.paradaAtualIndex.coerceAtMost(atualizadas.size - 1),
            // Parada pulada ou não entregue soma no não-entregue do resumo da rota.
            naoEntregues = estado.naoEntregues + 1
        )
        // Clearing the minimum makes the next stop's arrival start from scratch.
        ultimaDistanciaChegada = Double.MAX_VALUE
        jaPassouDos30m = false
        avancarOuEncerrar(context, atualizadas)
    }

    /**
     * Solicita a abertura da navegação da parada atual: incrementa
     * `navegacaoSolicitada` para a tela reagir.
     */
    private fun solicitarNavegacaoDaParadaAtual() {
        if (_state.value.paradaAtual == null) return
        // The counter changes on every request. Two requests in a row therefore always produce
        // different states the screen can observe.
        _state.value = _state.value.copy(
            navegacaoSolicitada = _state.value.navegacaoSolicitada + 1
        )
    }

    /** Abre a parada atual no navegador escolhido, se houver um. */
    private fun navegarParaParadaAtual(context: Context) {
        if (navegadorEscolhido != null) abrirNavegadorEscolhido(context)
    }

    /**
     * Depois de completar uma parada (entrega ou falha), decide: se ainda há endereços,
     * solicita a navegação da próxima. Se não houver mais nada, encerra a rota (para a
     * tracker, fecha o Waze e traz o app para a frente).
     */
    private fun avancarOuEncerrar(context: Context, restantes: List<Endereco>) {
        // An empty list means the last stop was handled. The route is closed as CONCLUIDA,
        // tracking stops, Waze is closed and this app comes back to the front.
        if (restantes.isEmpty()) {
            // Acabaram todos os endereços → fecha a rota.
            encerrarRotaComoConcluida()
            RouteTrackingService.stop(context)
            WazeNavigator.matarWaze(context)
            trazerAppParaFrente(context)
        } else {
            solicitarNavegacaoDaParadaAtual()
        }
    }

    /** Chama `encerrarRota(CONCLUIDA)` – best-effort. */
    private fun encerrarRotaComoConcluida() {
        val rotaId = _state.value.rota?.id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                enderecoRepository.encerrarRota(
                    rotaId, RotaStatus.CONCLUIDA,
                    System.currentTimeMillis()
                )
            } catch (_: Exception) {}
        }
    }

    fun entregueParada(context: Context) {
        val paradaPra = _state.value.paradaAtual ?: return
        // Without a loaded route nothing happens: no counter, no removal and no advance.
        val rotaId = _state.value.rota?.id ?: return
        val refEntregue = referenciaNoBanco(paradaPra)
        _state.value = _state.value.copy(
            // Contador das entregas com sucesso.
            entregues = _state.value.entregues + 1
        )
        concluirParadaAtual()
        ultimaDistanciaChegada = Double.MAX_VALUE
        jaPassouDos30m = false

        // Position, stop and ref are captured on the calling thread before launching. By the time
        // the background block runs, the state already points to the next stop.
        val latAtual = _state.value.latitude
        val lonAtual = _state.value.longitude
        // Em background: grava o status ENTREGUE e, quando a decisão permitir, envia a
        // confirmação de campo para a base CNEFE.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                enderecoRepository.atualizarStatus(rotaId, refEntregue, StatusParada.ENTREGUE, System.currentTimeMillis())
            } catch (_: Exception) {}

            // Sem posição, CEP ou número não há confirmação a enviar.
            if (latAtual == null || lonAtual == null) return@launch
            if (paradaPra.cep.isBlank() || paradaPra.numero.isBlank()) return@launch
            val accuracyMetros = RouteTrackingService.ultimaLocalizacao.value?.accuracy
            // Without stop coordinates, distance is MAX_VALUE, and DecidirEnvioConfirmacao decides
            // with that value.
            val distReferencia = if (paradaPra.temCoordenadas) {
                OtimizarRotaUseCase.haversine(Pair(latAtual, lonAtual), Pair(paradaPra.latitude!!, paradaPra.longitude!!))
            } else Double.MAX_VALUE
            val decisao = DecidirEnvioConfirmacao.decidir(
                accuracyMetros?.toDouble(),
                paradaPra.temCoordenadas,
                distReferencia,
                null,
                paradaPra.precisaoMetros
            )
            val contribuir = sessionManager.contribuirConfirmacoes
            Log.d(
                "DorroVel/feedback",
                "confirmacao de campo: ${decisao.motivo} " +
                    "(dist=${decisao.distanciaMetros} precisaoExigida=${decisao.precisaoExigidaMetros} " +
                    "accuracy=$accuracyMetros otima=${decisao.leituraOtima} contribui=$contribuir)"
            )
            // The log above is written even when the driver has opted out of contributing. Only
            // the send is skipped.
            if (!decisao.enviar || !contribuir) return@launch

            val numeroBase = normalizarNumeroBase(paradaPra.numero)
            // A number with no digits, such as "S/N", gives an empty base. Such stops are never
            // sent.
            if (numeroBase.isBlank()) return@launch
            // Resultado do envio:
            //  • aceita=true  → feito.
            //  • aceita=false com permanente=false → falha transitória: enfileira para retry.
            //  • aceita=false com permanente=true → rejeição permanente; NÃO enfileira.
            // O mesmo idConfirmacao é usado no envio e no retry.
            val idConfirmacao = syncPendenteRepository.novoIdConfirmacao()
            val resultado = try {
                cnefeNuvemRepository.enviarFeedback(
                    idConfirmacao = idConfirmacao,
                    cep = paradaPra.cep,
                    numero = numeroBase,
                    logradouro = paradaPra.logradouro,
                    cidade = paradaPra.cidade,
                    estado = paradaPra.estado,
                    latitude = latAtual,
                    longitude = lonAtual,
                    precisaoMetros = accuracyMetros?.toDouble()
                )
            } catch (_: Exception) {
                // Exceção (ex.: sem rede): trata como falha transitória → enfileira abaixo.
                ResultadoConfirmacao(aceita = false, motivo = "excecao")
            }

            if (!resultado.aceita && !resultado.permanente) {
                // Falha transitória: enfileira pra retry.
                try {
                    // The queued entry reuses idConfirmacao, so the retry and the failed send
                    // share the same id.
                    syncPendenteRepository.adicionar(
                        idConfirmacao = idConfirmacao,
                        cep = paradaPra.cep,
                        numero = numeroBase,
                        logradouro = paradaPra.logradouro,
                        cidade = paradaPra.cidade,
                        estado = paradaPra.estado,
                        latitude = latAtual,
                        longitude = lonAtual,
                        precisaoMetros = accuracyMetros?.toDouble()
                    )
                } catch (_: Exception) {}
            }
        }

        // Segue para a próxima parada; se era a última entrega, `avancarOuEncerrar` encerra a rota.
        avancarOuEncerrar(context, _state.value.paradasRestantes)
    }

    // Primeira sequência de dígitos do número (ex.: "12A" → "12"); vazio se não houver.
    private fun normalizarNumeroBase(numero: String): String {
        val match = Regex("\\d+").find(numero)
        return match?.value ?: ""
    }

    fun naoEntregueParada(context: Context) {
        val estado = _state.value
        val paradaPra = estado.paradaAtual
        val rotaId = estado.rota?.id
        if (paradaPra != null && rotaId != null) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Only the current stop gets NAO_ENTREGUE. The other remaining stops are not
                    // updated, and encerrarRota is not called here.
                    enderecoRepository.atualizarStatus(
                        rotaId, referenciaNoBanco(paradaPra), StatusParada.NAO_ENTREGUE
                    )
                } catch (_: Exception) {}
            }
        }
        // Esvazia a lista e encerra a execução.
        _state.value = estado.copy(
            paradasRestantes = emptyList(),
            paradaAtualIndex = 0,
            // Também conta no resumo.
            naoEntregues = estado.naoEntregues + 1
        )
        ultimaDistanciaChegada = Double.MAX_VALUE
        jaPassouDos30m = false
        RouteTrackingService.stop(context)
        WazeNavigator.matarWaze(context)
        trazerAppParaFrente(context)
    }

    fun fecharLista() {
        _state.value = _state.value.copy(listaAberta = false)
    }

    fun fecharChegada() {
        _state.value = _state.value.copy(mostrarChegada = false, ultimoAlertaChegada = null)
        // appContext may be null here, and it is passed on as is.
        cancelarNotificacaoChegada(appContext)
    }

    // Abre a lista de paradas a partir do card de chegada, fechando o card.
    fun abrirListaDaChegada() {
        // The list opens without cancelling the arrival notification, unlike fecharChegada.
        _state.value = _state.value.copy(listaAberta = true, mostrarChegada = false)
    }

    // Best-effort: dispara o flush da fila de pendências em background.
    // Chamado por carregarRota – não bloqueia nada e não joga exceção.
    private fun processarFilaPendente() {
        // IO keeps the queue flush off the main thread. Any failure is swallowed.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                syncPendenteRepository.processarFila()
            } catch (_: Exception) {}
        }
    }

    fun selecionarParadaDaLista(index: Int, context: Context) {
        // An empty list has lastIndex -1, so every index is rejected.
        if (index !in 0.._state.value.paradasRestantes.lastIndex) return
        reotimizarAPartirDe(index, context)
    }

    fun confirmarReotimizacao(context: Context) {
        val idx = _state.value.paradaSelecionadaParaReotimizar ?: return
        // Both fields are cleared before reordering, and reotimizarAPartirDe clears them again in
        // its own copy.
        _state.value = _state.value.copy(reotimizando = false, paradaSelecionadaParaReotimizar = null)
        reotimizarAPartirDe(idx, context)
    }

    fun cancelarReotimizacao(context: Context) {
        val idx = _state.value.paradaSelecionadaParaReotimizar ?: return
        _state.value = _state.value.copy(reotimizando = false, paradaSelecionadaParaReotimizar = null)
        // Mantém a ordem original – usa a parada tocada como a próxima parada direta.
        _state.value = _state.value.copy(paradaAtualIndex = idx)
        navegarParaParadaAtual(context)
    }

    private fun reotimizarAPartirDe(index: Int, context: Context) {
        val estado = _state.value
        val paradas = estado.paradasRestantes.toMutableList()
        if (paradas.isEmpty()) return

        // Tira a parada selecionada da lista
        val selecionada = paradas.removeAt(index)

        // Prioridade do ponto de partida (em ordem):
        //   1. Coordenadas da parada selecionada
        //   2. Localização GPS atual
        //   3. Sem ponto – mantém a ordem original
        val pontoPartida: OtimizarRotaUseCase.Posicao? = when {
            // The selected stop's coordinates come first because the driver will be there when the
            // rest of the route starts.
            selecionada.temCoordenadas -> OtimizarRotaUseCase.Posicao(selecionada.latitude!!, selecionada.longitude!!)
            estado.latitude != null && estado.longitude != null ->
                OtimizarRotaUseCase.Posicao(estado.latitude, estado.longitude)
            else -> null
        }

        val otimizadas = if (pontoPartida != null) {
            OtimizarRotaUseCase.otimizar(paradas, pontoPartida)
        } else {
            // Without any starting point, the others keep their current order behind the selected
            // stop.
            paradas
        }

        // Selecionada vira a próxima parada (índice 0), depois as restantes otimizadas
        val novaLista = listOf(selecionada) + otimizadas

        _state.value = estado.copy(
            paradasRestantes = novaLista,
            paradaAtualIndex = 0,
            reotimizando = false,
            paradaSelecionadaParaReotimizar = null
        )
        ultimaDistanciaChegada = Double.MAX_VALUE
        jaPassouDos30m = false
        navegarParaParadaAtual(context)
    }

    fun fecharReotimizacao() {
        _state.value = _state.value.copy(reotimizando = false, paradaSelecionadaParaReotimizar = null)
    }

    fun finalizarRota(context: Context, onVoltar: (() -> Unit)? = null) {
        // Para o rastreamento e fecha o Waze; a sessão do motorista continua ativa.
        RouteTrackingService.stop(context)
        WazeNavigator.matarWaze(context)
        val voltar = onVoltar ?: onVoltarCallback

        val rotaId = _state.value.rota?.id

        // The screen is cleared before the server call, so it does not wait on the network.
        _state.value = _state.value.copy(
            rota = null,
            paradasRestantes = emptyList()
        )

        // Com rota, encerra no servidor antes de voltar; sem rota, volta direto.
        if (rotaId != null) {
            // The callback runs after the server attempt whether or not it failed.
            // viewModelScope runs it on the main thread.
            viewModelScope.launch { finalizarRota(rotaId, voltar) }
        } else {
            voltar?.invoke()
        }
    }

    /**
     * "Finalizar e sair" – encerra a rota no servidor e só DEPOIS faz o logout local.
     * Falhas em qualquer das etapas não impedem a saída para o Login.
     */
    fun encerrarESair(context: Context) {
        RouteTrackingService.stop(context)
        WazeNavigator.matarWaze(context)
        val rotaId = _state.value.rota?.id
        _state.value = _state.value.copy(rota = null, paradasRestantes = emptyList())

        viewModelScope.launch {
            // 1) Servidor primeiro. Se a chamada falhar, segue para o logout.
            try {
                // The route is closed before logout, while the session is still present.
                withContext(Dispatchers.IO) { encerrarESair(rotaId) }
            } catch (_: Exception) {
                // Offline / falha – não bloqueia o logout.
            }
            // 2) Logout LOCAL.
            try { authRepository.logout() } catch (_: Exception) {}
            // 3) Sinaliza a tela para voltar ao Login.
            _state.value = _state.value.copy(logout = true)
        }
    }

    /**
     * Traz o app de volta para a frente, por cima do Waze/Maps, abrindo a
     * Activity de entrada do pacote.
     */
    private fun trazerAppParaFrente(context: Context) {
        try {
            val launch = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
            // getLaunchIntentForPackage can return null. In that case nothing is opened.
            if (launch != null) {
                // SINGLE_TOP with NEW_TASK brings back the existing task instead of stacking
                // another copy of the entry Activity.
                launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(launch)
            }
        } catch (_: Exception) {}
    }

    // Notificação nativa de chegada.
    private fun notificarChegada(context: Context) {
        ChegadaNotificacao.mostrar(context)
    }

    private fun cancelarNotificacaoChegada(context: Context?) {
        ChegadaNotificacao.cancelar(context)
    }

}
