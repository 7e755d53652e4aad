package br.com.dorrovel.app.domain.usecase

import br.com.dorrovel.app.domain.Endereco
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Otimização de rota pelo método do Vizinho Mais Próximo (Nearest Neighbor),
 * baseado na distância haversine entre pares de coordenadas.
 *
 * - Entradas sem coordenadas são appendadas ao fim (não têm peso em distância).
 * - Com 2 paradas e [posicaoAtual] informada, só compara qual delas está mais perto.
 * - [posicaoAtual] define o ponto de partida. Quando null,
 *   a primeira parada (ref mais baixo) é tratada como âncora.
 * - Quando reordena, retorna a lista com referências renumeradas sequencialmente (1, 2, 3…).
 */
object OtimizarRotaUseCase {

    /** Ponto de partida opcional. */
    data class Posicao(val latitude: Double, val longitude: Double)

    fun otimizar(paradas: List<Endereco>, posicaoAtual: Posicao? = null): List<Endereco> {
        val comCoordenadas = paradas.filter { it.temCoordenadas }
        val semCoordenadas = paradas.filter { !it.temCoordenadas }

        /**
         * Fewer than two stops come back unchanged, with their references not renumbered.
         */
        if (paradas.size < 2) return paradas

        // 2 paradas — só faz sentido verificar o caminho mais curto (sem greedy)
        if (paradas.size == 2 && posicaoAtual != null && comCoordenadas.size == 2) {
            val a = comCoordenadas[0]
            val b = comCoordenadas[1]
            val dA = haversine(posicaoAtual.latitude to posicaoAtual.longitude, a.latitude!! to a.longitude!!)
            val dB = haversine(posicaoAtual.latitude to posicaoAtual.longitude, b.latitude!! to b.longitude!!)
            val reordenadas = if (dA <= dB) listOf(a, b) else listOf(b, a)
            return reordenadas
                .mapIndexed { idx, e -> e.copy(referencia = idx + 1) }
                .plus(semCoordenadas)
        }

        /**
         * With fewer than two geolocated stops the input list comes back as is, without
         * renumbering.
         */
        if (comCoordenadas.size < 2) return paradas

        // Greedy nearest-neighbor.
        // Âncora inicial: posicaoAtual (se fornecida) ou a parada de menor referência.
        val ordenadasPorRef = comCoordenadas.sortedBy { it.referencia }
        val coords = ordenadasPorRef.map { it.latitude!! to it.longitude!! }
        val passos = ordenadasPorRef.indices.toMutableList()
        val ordem = mutableListOf<Int>()

        /**
         * Without a position, the start is the lowest-reference stop itself, so it is picked first
         * at distance zero.
         */
        var posAtual = posicaoAtual?.let { it.latitude to it.longitude } ?: coords[0]

        while (passos.isNotEmpty()) {
            var melhorIdx = -1
            var melhorDist = Double.MAX_VALUE
            for (i in passos.indices) {
                val dist = haversine(posAtual, coords[passos[i]])
                // A strict comparison lets ties go to the earliest remaining index, which is the
                // lower reference.
                if (dist < melhorDist) {
                    melhorDist = dist
                    melhorIdx = i
                }
            }
            // melhorIdx is a position in passos, and removeAt returns the index into
            // ordenadasPorRef.
            val origMelhor = passos.removeAt(melhorIdx)
            ordem.add(origMelhor)
            posAtual = coords[origMelhor]
        }

        val reordenadas = ordem.map { ordenadasPorRef[it] }
        /**
         * Stops without coordinates keep their relative order and get the numbers after the
         * reordered ones.
         */
        return (reordenadas + semCoordenadas).mapIndexed { idx, e ->
            e.copy(referencia = idx + 1)
        }
    }

    /** Distância em metros entre dois pontos (lat, lng) usando a fórmula de Haversine. */
    fun haversine(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val R = 6_371_000.0
        val dLat = (b.first - a.first) * PI / 180
        val dLng = (b.second - a.second) * PI / 180
        val lat1 = a.first * PI / 180
        val lat2 = b.first * PI / 180
        val h = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
        // One degree of latitude comes to about 111,195 m (2πR / 360).
        return 2 * R * atan2(sqrt(h), sqrt(1 - h))
    }
}
