package br.com.dorrovel.app.ui.theme

/**
 * Modo de tema do app. Gravado pelo nome da constante (ver [ThemeManager]).
 */
enum class ModoTema {
    ESCURO,
    CLARO;

    companion object {
        /** Lê um nome gravado; nulo ou desconhecido volta ao padrão [ESCURO]. */
        fun from(nome: String?): ModoTema =
            entries.firstOrNull { it.name == nome } ?: ESCURO
    }
}
