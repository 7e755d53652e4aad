/*
 * Models a license state as a data class whose defaults give a valid, active license on the drive
 * plan with zero days remaining.
 */
package br.com.dorrovel.app.domain

/** Estado da licença. */
data class Licenca(
    val valido: Boolean = true,
    val motivo: String? = null,
    val status: String = STATUS_ATIVO,
    val plano: String = "drive",
    val diasRestantes: Int = 0,
    val trialFim: String? = null,
) {
    companion object {
        /**
         * Status is a plain String field, and these constants name the values it can take.
         */
        const val STATUS_ATIVO = "ativo"
        const val STATUS_VITALICIO = "vitalicio"
        const val STATUS_TRIAL = "trial"
        const val STATUS_INADIMPLENTE = "inadimplente"
        const val STATUS_CANCELADO = "cancelado"

        /** Licença padrão: válida, com status ativo. */
        val LIVRE = Licenca()
    }
}
