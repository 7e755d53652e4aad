package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.Endereco
import br.com.dorrovel.app.domain.Rota

/**
 * Estado da tela de montar a rota.
 *
 * [confirmando] é o endereço escolhido na busca, à espera do CEP e do número ([cepDigitado],
 * [numeroDigitado]). [multiplas], [semNumeroEscolha], [duplicado] e [exclusaoPendente] abrem os
 * diálogos de escolha e de confirmação. [rota] guarda as paradas já confirmadas.
 */
data class RouteBuildState(
    val searchText: String = "",
    val sugestoes: List<Endereco> = emptyList(),
    val isLoading: Boolean = false,
    val lendoFoto: Boolean = false,
    val confirmando: Endereco? = null,
    val cepDigitado: String = "",
    val numeroDigitado: String = "",
    val isSaving: Boolean = false,
    val rota: Rota? = null,
    val multiplas: MultiplasOcorrencias? = null,
    val semNumeroEscolha: SemNumeroEscolhaCep? = null,
    val duplicado: EnderecoDuplicado? = null,
    val exclusaoPendente: ExclusaoPendente? = null,
    val mensagem: String? = null,
    val mensagemTipo: MensagemTipo = MensagemTipo.INFO,
    val deslogado: Boolean = false
)
