/*
 * Holds one geocoding result: the optional fields default to null or to empty lists, and the flags
 * below read the string tipo.
 */
package br.com.dorrovel.app.domain.repository

data class GeocodeResultado(
    val tipo: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val precisaoMetros: Double? = null,
    val bairro: String? = null,
    val cep: String? = null,
    val ocorrencias: List<OcorrenciaNumero> = emptyList(),
    val ceps: List<CepLogradouro> = emptyList()
) {
    /**
     * Each flag tests tipo for equality with a different literal, so at most one is true, and an
     * unknown tipo makes all four false.
     */
    val exato get() = tipo == "exato"
    val interpolar get() = tipo == "interpolar"
    val semNumero get() = tipo == "sem_numero"
    val multiplos get() = tipo == "multiplos"
}
