package br.com.dorrovel.app.ui.activeRoute

import android.content.Context

import kotlinx.coroutines.flow.FlowCollector

//Fecha o cartão de chegada aberto e registra o ponto como pulado quando chega um novo valor
internal class CartaoDeChegadaCollector(
    private var ultimoValor: Long,
    private val model: ActiveRouteViewModel
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {

        // Repeated values do nothing. ultimoValor updates before the context check, so a value is
        // consumed even when appContext is null.
        if (value != ultimoValor) {

            ultimoValor = value

            val ctx: Context = model.appContext ?: return

            val estadoAtual = model._state.value

            // Only an open arrival card is closed and then logged as PULAR.
            if (estadoAtual.mostrarChegada) {

                model.fecharChegada()

                model.registrarDecisao(
                    ctx,
                    "PULAR",
                    "Registro Não Gravado pelo Usuário"
                )
            }
        }
    }
}
