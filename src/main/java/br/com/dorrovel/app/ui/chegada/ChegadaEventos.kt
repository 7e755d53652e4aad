package br.com.dorrovel.app.ui.chegada

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Eventos da chegada ao destino, compartilhados entre a notificação, a [ChegadaDestinoActivity]
 * e a tela da rota ativa.
 */
object ChegadaEventos {

    /** Verdadeiro enquanto alguma tela do app está visível; então a notificação não dispara. */
    @Volatile
    var appEmPrimeiroPlano: Boolean = false
        private set

    private val _pularNaoRegistrado = MutableStateFlow(0L)

    /**
     * Muda a cada "Não" respondido a "Registrar Parada?": a rota ativa fecha o cartão de chegada e
     * registra a parada como pulada.
     */
    val pularNaoRegistrado: StateFlow<Long> = _pularNaoRegistrado.asStateFlow()

    /** Passa a acompanhar se o app está em primeiro plano. Chamar na thread principal. */
    fun observarPrimeiroPlano() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                appEmPrimeiroPlano = true
            }

            override fun onStop(owner: LifecycleOwner) {
                appEmPrimeiroPlano = false
            }
        })
    }

    /** Avisa que o entregador não quis registrar a parada. */
    fun pularNaoRegistrado() {
        _pularNaoRegistrado.value = _pularNaoRegistrado.value + 1
    }
}
