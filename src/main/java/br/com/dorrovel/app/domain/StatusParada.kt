/*
 * Maps stored stop status strings to enum constants and back through valor.
 */
package br.com.dorrovel.app.domain

enum class StatusParada(val valor: String) {
    NOVO("novo"),
    GRAVADO("gravado"),
    ENTREGUE("entregue"),
    PULADO("pulado"),
    NAO_ENTREGUE("naoEntregue");

    companion object {
        /**
         * Matching ignores case, so "NAOENTREGUE" gives NAO_ENTREGUE; null or unknown text gives
         * NOVO.
         */
        fun from(valor: String?): StatusParada =
            values().firstOrNull { it.valor.equals(valor, ignoreCase = true) } ?: NOVO
    }
}
