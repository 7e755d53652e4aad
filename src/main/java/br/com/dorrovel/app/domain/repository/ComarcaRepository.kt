package br.com.dorrovel.app.domain.repository

interface ComarcaRepository {

    /**
     * Cidades da comarca identificada pelos códigos de segmento, tribunal e comarca.
     */
    suspend fun listarCidades(
        segmentoCodigo: String,
        tribunalCodigo: String,
        comarcaCodigo: String
    ): List<String>
}
