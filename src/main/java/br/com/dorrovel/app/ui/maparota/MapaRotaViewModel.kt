package br.com.dorrovel.app.ui.maparota

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.navigation.Ponto
import br.com.dorrovel.app.domain.navigation.RotaService
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel do MAPA DA ROTA.
 *
 * Este ViewModel só faz DUAS coisas:
 *  1. Ler a rota GRAVADA (com as paradas na ordem atual) e os endereços dela.
 *  2. Pedir ao `RotaService` o TRAÇADO que passa por essa ordem.
 *
 * NENHUM cálculo de rota mora aqui de mão: quem resolve a rota é o `RotaService`. E se o traçado
 * falhar, o mapa NÃO quebra: os pinos continuam na ordem certa e o estado marca `semTracado`.
 */
@HiltViewModel
class MapaRotaViewModel @Inject constructor(
    private val enderecoRepository: EnderecoRepository
) : ViewModel() {

    /**
     * @property pinos   os endereços da rota com coordenada, na ORDEM ATUAL, cada um com o seu
     *   número e a sua coordenada — é isto que pinta os pinos do mapa.
     * @property tracado a GEOMETRIA da rota, pronta para desenhar por linha. Vazia enquanto não há
     *   dois pinos com coordenada (não dá pra rotear "de um ponto até ele mesmo").
     */
    data class Estado(
        val carregando: Boolean = true,
        val nomeRota: String = "",
        val pinos: List<Pino> = emptyList(),
        val tracado: List<Ponto> = emptyList(),
        val semTracado: Boolean = false,
        val erro: String? = null
    )

    /** Um PINO numerado: a posição entre as paradas com coordenada, começando em 1. */
    data class Pino(val numero: Int, val latitude: Double, val longitude: Double)

    private val _state = MutableStateFlow(Estado())
    val state: StateFlow<Estado> = _state.asStateFlow()

    // Só a 1ª chamada de [carregar] vale.
    private var jaCarregou = false

    // Mutável para que outro `RotaService` possa ser colocado no lugar do padrão.
    internal var rotaService: RotaService = RotaService()

    fun carregar(rotaId: String) {
        // Repeated calls are ignored, even with another rotaId or after a failed read, so this
        // ViewModel never reloads.
        if (jaCarregou) return
        jaCarregou = true

        viewModelScope.launch {
            val rota = try {
                enderecoRepository.getRota(rotaId)
            } catch (e: Exception) {
                // Replaces the whole state, so pinos and tracado stay empty and carregando turns
                // false.
                _state.value = Estado(carregando = false, erro = "Não foi possível ler a rota gravada.")
                return@launch
            }

            // A rota that comes back null is handled like a route with no stops and ends with the
            // "no stops" error below.
            val pinos = montarPinos(rota?.paradas ?: emptyList())

            // Só dá pra traçar rota entre DOIS pontos ou mais. Com zero ou um pino não há o que
            // rotear.
            var tracado: List<Ponto> = emptyList()
            var semTracado = false
            // With a single pin, tracado stays empty and semTracado stays false, because a missing
            // line is expected there and is not a failure.
            if (pinos.size >= 2) {
                try {
                    // Points go out in pin-number order, so the drawn line follows the cyclist's
                    // sequence.
                    val pontos = pinos.map { Ponto(it.latitude, it.longitude) }
                    val resposta = rotaService.buscarRotaPorParadas(pontos)
                    tracado = resposta.geometry
                } catch (cancelada: CancellationException) {
                    throw cancelada // não engolir o cancelamento da corrotina
                } catch (e: Exception) {
                    // Se o traçado falhar, o MAPA NÃO PODE QUEBRAR. Os pinos continuam na ordem
                    // certa; só a linha some.
                    semTracado = true
                }
            }

            // This is the only write after a successful read, so carregando stays true until it
            // runs. erro is set only when no stop has coordinates.
            _state.value = Estado(
                carregando = false,
                nomeRota = rota?.nome ?: "",
                pinos = pinos,
                tracado = tracado,
                semTracado = semTracado,
                erro = if (pinos.isEmpty()) "Esta rota não tem paradas com coordenada para mostrar." else null
            )
        }
    }

    /**
     * Example: stops A (with coordinates), B (without) and C (with) give pin 1 = A and pin 2 = C.
     */
    companion object {
        /**
         * Numera os endereços NA ORDEM DA LISTA. O mapa não remonta a numeração por distância: a
         * ordem É a decisão do ciclista. E um número NÃO É PULADO quando um endereço não tem
         * coordenada: ele simplesmente não aparece no mapa e não conta na numeração.
         */
        fun montarPinos(paradas: List<Endereco>): List<Pino> =
            paradas.filter { endereco -> endereco.temCoordenadas }
                .mapIndexed { indice, endereco ->
                    Pino(
                        numero = indice + 1,
                        latitude = endereco.latitude!!,
                        longitude = endereco.longitude!!
                    )
                }
    }
}
