/*
 * Backs a profile-editing form. On creation it loads the stored registration off the main thread
 * and fills the state, turning the two diligence amounts into text. Each field setter copies its
 * input into the single state flow. salvar checks the name, parses both amounts back into numbers,
 * then saves through the repository on IO and reports the outcome through salvando, salvo or erro.
 * parseMoeda and formatarMoeda are the two halves of that amount-to-text round trip.
 */
package br.com.dorrovel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import br.com.dorrovel.app.domain.repository.CadastroDados
import br.com.dorrovel.app.domain.repository.PerfilRepository
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class EditarPerfilViewModel @Inject constructor(
    private val perfilRepository: PerfilRepository
) : ViewModel() {

    /**
     * Single source of UI state; every change replaces the whole immutable value through copy.
     */
    private val _state = MutableStateFlow(EditarPerfilState())
    val state: StateFlow<EditarPerfilState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // A load failure opens the form with empty fields and says so in erro.
            val resultado = withContext(Dispatchers.IO) { perfilRepository.buscarCadastro() }
            val dados = resultado.getOrNull()
            // Sets carregando to false whether the load succeeded or failed.
            _state.value = EditarPerfilState(
                carregando = false,
                erro = resultado.exceptionOrNull()?.let { "Falha ao carregar o perfil: ${it.message}" },
                nome = dados?.nome.orEmpty(),
                telefone = dados?.telefone.orEmpty(),
                matricula = dados?.matricula.orEmpty(),
                valorUrbano = dados?.valorUrbano?.let { formatarMoeda(it) }.orEmpty(),
                valorRural = dados?.valorRural?.let { formatarMoeda(it) }.orEmpty()
            )
        }
    }

    /**
     * Each edit clears erro and salvo, so an earlier message does not stay on screen.
     */
    fun onNome(v: String) { _state.update { it.copy(nome = v, erro = null, salvo = false) } }
    fun onTelefone(v: String) { _state.update { it.copy(telefone = v, erro = null, salvo = false) } }
    fun onMatricula(v: String) { _state.update { it.copy(matricula = v, erro = null, salvo = false) } }
    fun onValorUrbano(v: String) { _state.update { it.copy(valorUrbano = v, erro = null, salvo = false) } }
    fun onValorRural(v: String) { _state.update { it.copy(valorRural = v, erro = null, salvo = false) } }

    fun salvar() {
        // Snapshot taken before launching, so the data saved is what was on screen when salvar was
        // called, even if fields change during the save.
        val s = _state.value
        if (s.nome.isBlank()) {
            _state.update { it.copy(erro = "Informe seu nome") }
            return
        }
        // Blank amount text parses to 0.0, so empty fields save as zero; only unparseable text
        // stops the save.
        val urbano = parseMoeda(s.valorUrbano)
        val rural = parseMoeda(s.valorRural)
        if (urbano == null || rural == null) {
            _state.update { it.copy(erro = "Valores de diligência inválidos (use vírgula como separador, ex.: 12,50)") }
            return
        }
        viewModelScope.launch {
            // Set inside the coroutine, so it only happens after validation has passed.
            _state.update { it.copy(salvando = true, erro = null) }
            val resultado = withContext(Dispatchers.IO) {
                perfilRepository.salvarCadastro(
                    CadastroDados(
                        nome = s.nome,
                        telefone = s.telefone,
                        matricula = s.matricula,
                        valorUrbano = urbano,
                        valorRural = rural
                    )
                )
            }
            // On success salvo stays true until the next field edit clears it.
            resultado.fold(
                onSuccess = { _state.update { it.copy(salvando = false, erro = null, salvo = true) } },
                onFailure = { e -> _state.update { it.copy(salvando = false, erro = "Falha ao salvar: ${e.message}") } }
            )
        }
    }

    /**
     * A plain read of value followed by a write, not an atomic compare-and-set.
     */
    private fun MutableStateFlow<EditarPerfilState>.update(transform: (EditarPerfilState) -> EditarPerfilState) {
        value = transform(value)
    }

    companion object {
        fun parseMoeda(texto: String): Double? {
            // Removes the R$ prefix and all spaces; input that is then empty means zero.
            var t = texto.trim().replace("R$", "").replace(" ", "")
            if (t.isEmpty()) return 0.0
            val temVirgula = ',' in t
            val temPonto = '.' in t
            t = when {
                // With both separators, dot is thousands and comma is decimal, e.g. "1.234,56"
                // becomes "1234.56".
                temVirgula && temPonto -> t.replace(".", "").replace(",", ".")
                temVirgula -> t.replace(",", ".")
                // A lone dot counts as decimal only with one or two digits after it: "12.5" stays,
                // while "1.234" becomes "1234".
                temPonto && !Regex("""^\d+\.\d{1,2}$""").containsMatchIn(t) -> t.replace(".", "")
                else -> t
            }
            return t.toDoubleOrNull()
        }

        fun formatarMoeda(v: Double): String {
            val inteiro = v.toLong()
            // Cents are rounded, so 12.5 gives 50 and prints "12,50", while 12.0 prints "12"; a
            // value within half a cent of a whole number, such as 3.001, also prints as "3".
            val centavos = Math.round((v - inteiro) * 100)
            return if (centavos == 0L) "$inteiro" else String.format(Locale("pt", "BR"), "%.2f", v)
        }
    }
}
