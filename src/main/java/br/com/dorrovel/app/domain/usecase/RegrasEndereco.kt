package br.com.dorrovel.app.domain.usecase

/**
 * Vocabulário declarativo das regras de endereço brasileiro.
 *
 * Tudo aqui é palavra-chave canônica, em maiúsculo e sem acento.
 */
data class RegrasEndereco(
    /** Rótulos que precedem o bloco de endereço. */
    val rotulosEndereco: List<String> = listOf("ENDERECO", "LOCAL"),
    /** Rótulos de endereço fortes. */
    val rotulosFortes: List<String> = listOf("ENDERECO"),
    /** Tipos de via brasileiros (com abreviações usuais). */
    val tiposVia: List<String> = listOf(
        "RUA", "R", "AVENIDA", "AV", "TRAVESSA", "TV", "ALAMEDA", "AL",
        "ESTRADA", "EST", "RODOVIA", "ROD", "PRACA", "PCA", "LARGO", "VIELA",
        "SERVIDAO", "VILA", "BECO", "PASSAGEM", "VIA", "ACESSO", "CORREDOR",
        "PASSEIO"
    ),
    /** Marcadores de outros campos que encerram o corpo do endereço. */
    val terminadores: List<String> = listOf(
        "TELEFONE", "TEL", "FONE", "CEL", "CELULAR", "WHATSAPP", "ZAP", "EMAIL",
        "OBS", "OBSERVACAO", "CONTATO", "RG", "CPF", "CNPJ", "IDENTIDADE",
        "DATA", "NASCIMENTO", "PEDIDO", "NOTA", "VALOR", "PESO", "ENTREGADOR",
        "REMETENTE", "DESTINATARIO", "CODIGO", "RASTREIO"
    ),
    /** Rótulos dos campos que compõem o endereço. */
    val rotulosDoEndereco: List<String> = listOf(
        "CEP", "BAIRRO", "CIDADE", "MUNICIPIO", "UF", "COMPLEMENTO", "LOGRADOURO",
        "ENDERECO", "LOCAL", "DISTRITO", "SETOR"
    ),
    /** Termos que indicam complemento (unidade específica: "CASA", "FUNDOS", "APTO"...). */
    val complementos: List<String> = listOf(
        "CASA", "FUNDOS", "FUNDO", "APTO", "APARTAMENTO", "APT", "AP", "BLOCO", "BL",
        "TORRE", "LOJA", "SALA", "SL", "SOBRADO", "ANDAR", "PAVIMENTO", "PAV",
        "GALPAO", "GALP", "TERREO", "UNIDADE", "UNID", "LOTE", "LT", "QUADRA", "QD",
        "CONJUNTO", "CJ", "ANEXO", "EDIFICIO", "EDIF", "ED", "CONDOMINIO", "COND", "KM"
    ),
    /**
     * Confusões de caracteres do CEP — mapa do caractere confundido para o dígito
     * ao qual ele equivale.
     */
    val confusoesCep: Map<String, String> = mapOf(
        "L" to "1",
        "I" to "1",
        "O" to "0",
        "S" to "5",
        "B" to "8",
        "G" to "6"
    ),
    /** Limiar mínimo para uma âncora de endereço. */
    val limiarAncora: Double = 0.6,
    /** Valores placeholder sem informação. */
    val placeholders: List<String> = listOf(
        "N/A", "NA", "N.A.", "NAO INFORMADO", "SEM INFORMACAO", "SEM INFO",
        "NAO CONSTA", "DESCONHECIDO", "IGNORADO", "X", "-", "—", "0"
    ),
    /** Teto de variantes candidatas que o CEP pode gerar por meio de [confusoesCep]. */
    val maxVariantesCep: Int = 12,
    /** Conectores de nomes de localidade ("RUA DO COMERCIO", "MARIA DAS DORES"). */
    val conectores: List<String> = listOf("DE", "DA", "DO", "DAS", "DOS", "E"),
    /** Sufixos de razão social/empresa. */
    val sufixosDeEmpresa: List<String> = listOf("EIRELI", "LTDA", "EPP", "ME", "SA"),
    /** Aberturas de instrução/condição operacional ("ANTES DAS 8H", "ENTRE 12H E 14H"). */
    val aberturasDeInstrucao: List<String> = listOf(
        "ANTES", "APOS", "ATE", "ENTRE", "DESPACHAR", "ENTREGAR", "RETIRAR"
    ),
    /** Teto de linhas de um bloco de endereço. */
    val maxLinhasBloco: Int = 10
)
