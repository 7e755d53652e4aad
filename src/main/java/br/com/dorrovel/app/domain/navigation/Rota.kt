package br.com.dorrovel.app.domain.navigation

/** Um ponto geografico (graus decimais). */
data class Ponto(val lat: Double, val lon: Double)

/**
 * Um passo (manobra) da rota: distancia em metros, duracao em segundos, tipo e modificador da
 * manobra, nome da via e o local da manobra, quando conhecido.
 */
data class Passo(
    val distanciaM: Int,
    val duracaoS: Int,
    val tipo: String,
    val modificador: String,
    val via: String,
    val local: Ponto?
)

/** Rota calculada pelo servidor de rotas: o tracado ([geometry]) e os passos. */
data class Rota(
    val provedor: String,
    val distanciaM: Int,
    val duracaoS: Int,
    val geometry: List<Ponto>,
    val passos: List<Passo>,
    val destino: Ponto?
)

/** Falha ao obter ou interpretar uma rota. */
class RotaException(message: String) : Exception(message)
