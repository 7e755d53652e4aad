package br.com.dorrovel.app.domain.usecase

/**
 * Limiares de precisão da recomendação de feedback.
 */
data class RegrasFeedback(
    /** Limiar para considerar a precisão ótima. */
    val precisaoOtima: Double = 10.0,
    /** Limiar para considerar a precisão aceitável. */
    val precisaoAceitavel: Double = 20.0
)
