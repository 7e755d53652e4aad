package br.com.dorrovel.app.domain.usecase

/**
 * Resultado de [DecidirEnvioConfirmacao.decidir]: se vale a pena enviar à nuvem a
 * posição de uma leitura confirmada manualmente, e por quê.
 */
internal data class DecisaoEnvioConfirmacao(
    val enviar: Boolean,
    /**
     * Explicação curta para o diagnóstico ("por quê?").
     * Possíveis valores:
     *  - `sem_fix_de_gps`
     *  - `sinal_fraco`
     *  - `ponto_desconhecido`
     *  - `estimativa_corrigida_por_observacao` (nuvem persistiu uma estimativa
     *    do sistema; qualquer âncora válida a corrige, independente da precisão)
     *  - `leitura_melhor_que_a_registrada`
     *  - `sem_ganho_real`
     *  - `estabelece_precisao`
     */
    val motivo: String,
    /** Distância da nuvem ao ponto de entrega. Nulo quando não se aplica. */
    val distanciaMetros: Double? = null,
    /** Precisão registrada que o GPS precisou bater para a leitura valer mais que ela. */
    val precisaoExigidaMetros: Double? = null,
    /**
     * Verdadeiro quando a leitura é boa (precisão dentro de [RegrasFeedback.precisaoOtima]).
     */
    val leituraOtima: Boolean = false,
)
