/*
 * Groups three licence status string constants, visible only inside this file.
 */
package br.com.dorrovel.app.ui.assinatura

private object LicencaStatus {
    const val TRIAL = "trial"
    const val INADIMPLENTE = "inadimplente"
    const val CANCELADO = "cancelado"
}
