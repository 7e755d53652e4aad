package br.com.dorrovel.app.data.remote

/**
 * Configuracao do servidor do app: o backend (autenticacao, tabelas, RPCs e funcoes) e o
 * roteador OSRM respondem no mesmo endereco.
 *
 * Lida a cada uso: a propriedade de sistema `dorrovel.servidor` troca o endereco (por exemplo
 * `-Ddorrovel.servidor=http://127.0.0.1:54400`); sem ela vale [PADRAO], esta maquina.
 * `dorrovel.chave` troca a chave publica (anon) enviada no cabecalho `apikey`.
 */
object Servidor {
    const val PADRAO = "http://127.0.0.1:54321"
    const val CHAVE_PADRAO = "chave-anonima-local"

    /** Endereco base, sem barra no fim. */
    val base: String get() = (System.getProperty("dorrovel.servidor") ?: PADRAO).trimEnd('/')

    /** Chave publica do backend. */
    val chaveAnonima: String get() = System.getProperty("dorrovel.chave") ?: CHAVE_PADRAO
}
