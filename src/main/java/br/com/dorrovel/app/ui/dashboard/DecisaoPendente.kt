package br.com.dorrovel.app.ui.dashboard

/**
 * Decisão pendente sobre um endereço: o tipo e o momento em que foi registrada.
 */
internal data class DecisaoPendente(
    val logradouro: String,
    val numero: String,
    val bairro: String,
    val cidade: String,
    val uf: String,
    val tipo: String,
    val criadoEmMs: Long,
    val criadoEmIso: String?,
    val observacao: String?,
)
