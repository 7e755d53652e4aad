package br.com.dorrovel.app.domain.usecase

/**
 * Decide se uma leitura confirmada manualmente vale a pena enviar à nuvem.
 */
internal object DecidirEnvioConfirmacao {

    /**
     * Tipos de posição do sistema que são estimativas: qualquer leitura válida do
     * motorista as corrige.
     */
    private val TIPOS_ESTIMATIVA = setOf(
        "interpolado",
        "interpolado_fora_da_faixa",
        "extrapolado",
    )

    /**
     * Decide se vale enviar o reforço.
     *
     * Regra, em ordem fixa:
     *  1. Sem fix de GPS / precisão > [regras].precisaoAceitavel → não enviar.
     *  2. Nuvem sem ponto → enviar; a leitura estabelece posição.
     *  3. Sistema persistiu estimativa (`interpolado`, `extrapolado`, etc.) →
     *     enviar mesmo a nuvem já tendo "ponto". **Não** exige ganho de precisão.
     *  4. Nuvem tem ponto persistido **com** precisão registrada → exige o sinal
     *     ficar melhor que ela; senão não enviar (sem ganho real).
     *  5. Nuvem tem ponto persistido **sem** precisão → enviar (não dá para
     *     avaliar melhoria; melhor reforçar).
     */
    fun decidir(
        precisaoNovaMetros: Double?,
        temPontoNaNuvem: Boolean,
        distanciaNuvemAoPontoDeEntregaMetros: Double,
        tipoSistema: String? = null,
        precisaoSistemaMetros: Double? = null,
        regras: RegrasFeedback = RegrasFeedback(),
    ): DecisaoEnvioConfirmacao {
        // Leitura ótima = precisão dentro de regras.precisaoOtima.
        val otima = precisaoNovaMetros != null && precisaoNovaMetros <= regras.precisaoOtima

        // The null check has to run before the threshold comparisons because they need a non-null
        // value. `otima` above guards against null separately.
        if (precisaoNovaMetros == null) {
            return DecisaoEnvioConfirmacao(enviar = false, motivo = "sem_fix_de_gps")
        }
        // The limit is inclusive: a reading exactly at precisaoAceitavel passes.
        if (precisaoNovaMetros > regras.precisaoAceitavel) {
            return DecisaoEnvioConfirmacao(
                enviar = false,
                motivo = "sinal_fraco",
                distanciaMetros = distanciaNuvemAoPontoDeEntregaMetros,
            )
        }
        if (!temPontoNaNuvem) {
            // No distance is reported here, since the cloud has no point to measure from.
            return DecisaoEnvioConfirmacao(
                enviar = true,
                motivo = "ponto_desconhecido",
                leituraOtima = otima,
            )
        }

        // Nuvem já tem ponto persistido. Se a resposta desta entrega foi uma
        // estimativa do sistema (interpolado / extrapolado), qualquer âncora
        // do motorista a corrige — vale mesmo com precisão pior do que o
        // registro.
        val tipo = tipoSistema?.trim()?.lowercase()
        // The type is trimmed and lowercased first, so " Interpolado " still counts as an
        // estimate.
        if (tipo != null && tipo in TIPOS_ESTIMATIVA) {
            return DecisaoEnvioConfirmacao(
                enviar = true,
                motivo = "estimativa_corrigida_por_observacao",
                distanciaMetros = distanciaNuvemAoPontoDeEntregaMetros,
                leituraOtima = otima,
            )
        }

        // A recorded precision of zero or below counts as unrecorded and falls through to
        // estabelece_precisao.
        if (precisaoSistemaMetros != null && !(precisaoSistemaMetros <= 0.0)) {
            // The comparison is strict. With 8 m recorded, a new 8 m reading gives sem_ganho_real
            // and 7.5 m gives leitura_melhor_que_a_registrada.
            val melhorQueSistema = precisaoNovaMetros < precisaoSistemaMetros
            return DecisaoEnvioConfirmacao(
                enviar = melhorQueSistema,
                motivo = if (melhorQueSistema) "leitura_melhor_que_a_registrada" else "sem_ganho_real",
                distanciaMetros = distanciaNuvemAoPontoDeEntregaMetros,
                precisaoExigidaMetros = precisaoSistemaMetros,
                leituraOtima = otima,
            )
        }

        return DecisaoEnvioConfirmacao(
            enviar = true,
            motivo = "estabelece_precisao",
            distanciaMetros = distanciaNuvemAoPontoDeEntregaMetros,
            leituraOtima = otima,
        )
    }
}
