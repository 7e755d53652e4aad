/*
 * Maps stored route status strings to enum constants and back through valor.
 */
package br.com.dorrovel.app.domain

enum class RotaStatus(val valor: String) {
    ATIVA("ativa"),
    CONCLUIDA("concluida"),
    SUBSTITUIDA("substituida"),
    DESCARTADA("descartada");

    companion object {
        /**
         * Matching ignores case; null or unrecognised text yields ATIVA.
         */
        fun from(valor: String?): RotaStatus =
            values().firstOrNull { it.valor.equals(valor, ignoreCase = true) } ?: ATIVA
    }
}
