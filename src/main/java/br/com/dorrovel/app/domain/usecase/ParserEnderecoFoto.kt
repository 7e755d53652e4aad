/*
 * Pulls a structured address (street, number, district, city, state, CEP) out of OCR text from a
 * photo and returns it as an EnderecoLido. Each pass first cuts out an address block. The block is
 * anchored on a labelled line by varrerPrimeiroEndereco or, with no label, on a street-type line
 * by blocoPorTipoDeVia. Separate extractors then read each field from that block, and state and
 * city fall back to the whole text. All matching runs on normalizar output, and every word list
 * comes from the RegrasEndereco passed in, defaulting to PADRAO. Public helpers also fuzzy-locate
 * an expected street in raw text and generate CEP digit-confusion variants; the object keeps no
 * state besides constant tables.
 */
package br.com.dorrovel.app.domain.usecase

import java.text.Normalizer

/**
 * Interpreta o endereço contido no texto lido de uma foto (OCR).
 *
 * Procura primeiro um bloco iniciado por rótulo de endereço; sem rótulo,
 * usa o bloco que começa numa linha com tipo de via.
 */
object ParserEnderecoFoto {

    /**
     * numeroNaRegiao walks back from the last line of a matched stretch to at most this many lines
     * above its first line.
     */
    private const val LINHAS_ACIMA_PARA_NUMERO = 4
    /**
     * A word that has the same length as a label counts as that label when its similarity reaches
     * this value; exact equality always counts. An 8-letter word with one wrong letter scores 1 -
     * 1/8 = 0.875 and matches, while a 6-letter one scores 1 - 1/6 ≈ 0.833 and does not.
     */
    private const val LIMIAR_ROTULO = 0.85

    /** Regras padrão usadas quando nenhuma é informada. */
    val PADRAO: RegrasEndereco = RegrasEndereco()

    /**
     * Blank input returns an EnderecoLido that carries only the trimmed text.
     */
    fun interpretar(texto: String, regras: RegrasEndereco = PADRAO): EnderecoLido {
        val bruto = texto.trim()
        if (bruto.isBlank()) return EnderecoLido(textoBruto = bruto)

        val comoVeio = interpretarNaOrdem(bruto, regras)
        // A number alone is enough to accept the first pass, even with no other field.
        if (temDado(comoVeio)) return comoVeio

        // Sem dado na ordem original, tenta com as linhas em ordem inversa.
        val invertido = interpretarNaOrdem(bruto.split(*charArrayOf()).reversed().joinToString("\n"), regras)
        // The reversed pass needs stronger evidence than the first: an 8-character CEP or a
        // street-type street. Without it, the first-pass result is returned even when it is empty.
        return if (temEvidenciaDeEndereco(invertido, regras)) invertido else comoVeio
    }

    private fun temDado(lido: EnderecoLido): Boolean =
        lido.temAlgo || lido.numero.isNotBlank()

    private fun temEvidenciaDeEndereco(lido: EnderecoLido, regras: RegrasEndereco): Boolean =
        lido.cep.length == 8 || (lido.logradouro.isNotBlank() && ehLinhaDeLogradouro(lido.logradouro, regras))

    /**
     * Runs one full pass over the text in its current line order: cut the block, then extract each
     * field from it.
     */
    private fun interpretarNaOrdem(bruto: String, regras: RegrasEndereco): EnderecoLido {
        val primeiro = varrerPrimeiroEndereco(bruto, regras)
        val bloco = if (primeiro.achouRotulo) {
            primeiro.linhasBloco.joinToString(", ")
        } else {
            blocoPorTipoDeVia(bruto, regras)
        }
        // With a label the block is the source even when it is blank. Without a label, an empty
        // block falls back to the entire text.
        val fonte = if (primeiro.achouRotulo) {
            bloco
        } else {
            bloco.ifBlank { bruto }
        }

        val normalizado = normalizar(fonte)
        // Single-line copy of the whole text, with breaks turned into commas, used only as the
        // fallback for state and city.
        val textoPlano = bruto.replace('\n', ',')
        val cep = extrairCepDoPrimeiroEndereco(primeiro, bruto, regras)
        val numero = extrairNumero(fonte, regras)
        var estado = extrairUf(fonte)
        // City is read using the state found in the source. The fallback on the next lines may use
        // a state taken from the whole text instead.
        var cidade = extrairCidade(fonte, estado)
        if (estado.isBlank()) estado = extrairUf(textoPlano)
        if (cidade.isBlank()) cidade = extrairCidade(textoPlano, estado)
        // A street with no street type is accepted only when a label anchored the block, since
        // otherwise any first segment would qualify.
        val logradouro = extrairLogradouro(fonte, numero, regras, permitirSemTipoVia = primeiro.achouRotulo)
        var bairro = extrairBairro(fonte, logradouro, cidade, regras)
        // Region lines keep collecting after the block closes, so a district printed after the CEP
        // can still be found there; this runs only when there is more than one region line.
        if (bairro.isBlank() && primeiro.linhasRegiao.size > 1) {
            bairro = extrairBairro(primeiro.linhasRegiao.joinToString(", "), logradouro, cidade, regras)
        }
        return EnderecoLido(
            logradouro = logradouro,
            numero = numero,
            bairro = semPlaceholder(bairro, regras),
            cidade = cidade,
            estado = estado,
            cep = cep,
            textoBruto = bruto,
            blocoEndereco = normalizado,
            rotuloEndereco = primeiro.achouRotulo,
            null
        )
    }

    /** Recorta o bloco do primeiro endereço rotulado ou, sem rótulo, o que começa numa linha de logradouro. */
    fun blocoEndereco(texto: String, regras: RegrasEndereco = PADRAO): String {
        // Uses the same block choice as interpretarNaOrdem but returns an empty string instead of
        // falling back to the whole text.
        val primeiro = varrerPrimeiroEndereco(texto, regras)
        if (primeiro.achouRotulo) return primeiro.linhasBloco.joinToString(", ")
        return blocoPorTipoDeVia(texto, regras)
    }

    private fun blocoPorTipoDeVia(texto: String, regras: RegrasEndereco): String {
        val linhas = texto.split(*charArrayOf()).map { it.trim() }.filter { it.isNotBlank() }
        for (i in linhas.indices) {
            if (!ehLinhaDeLogradouro(linhas[i], regras)) continue
            val partes = mutableListOf<String>()
            var j = i
            while (j < minOf(i + regras.maxLinhasBloco, linhas.size)) {
                val linha = linhas[j]
                if (j > i && (ehTerminador(linha, regras) || ehRotuloAlheio(linha, regras))) break
                partes.add(linha.trim())
                j++
            }
            return partes.joinToString(", ")
        }
        return ""
    }

    /**
     * linhasBloco holds the address proper and stops growing once the block closes. linhasRegiao
     * keeps gathering nearby lines, up to twice maxLinhasBloco, for the CEP and district
     * fallbacks.
     */
    private data class PrimeiroEndereco(
        val achouRotulo: Boolean,
        val linhasBloco: List<String>,
        val linhasRegiao: List<String>
    )

    /**
     * Finds the anchor line and then walks forward line by line, feeding both the block and the
     * region until another labelled line or, once the region has content, an item marker appears.
     */
    private fun varrerPrimeiroEndereco(texto: String, regras: RegrasEndereco): PrimeiroEndereco {
        val linhas = texto.split(*charArrayOf()).map { it.trim() }.filter { it.isNotBlank() }
        // Rótulos fortes têm prioridade como âncora do bloco.
        val iFortes = linhas.indexOfFirst { restoAposRotuloDe(it, regras.rotulosFortes, regras) != null }
        /**
         * Without any strong label, the first line carrying any address label becomes the anchor.
         */
        val inicio = if (iFortes >= 0) iFortes else linhas.indexOfFirst { restoAposRotulo(it, regras) != null }
        if (inicio < 0) return PrimeiroEndereco(false, emptyList(), emptyList())

        /**
         * The text after the label is taken with the same list that found the anchor, so a strong
         * anchor is not cut at a weaker label.
         */
        val rotulosDaAncora = if (iFortes >= 0) regras.rotulosFortes else regras.rotulosEndereco
        val bloco = mutableListOf<String>()
        val regiao = mutableListOf<String>()
        var blocoFechado = false
        /**
         * Text after the label that is only a placeholder is dropped. An empty remainder still
         * counts as a found label, because restoAposRotuloDe returns "" rather than null.
         */
        restoAposRotuloDe(linhas[inicio], rotulosDaAncora, regras)?.let { resto ->
            val limpo = semPlaceholder(resto, regras)
            if (limpo.isNotBlank()) {
                bloco.add(limpo)
                regiao.add(limpo)
            }
        }
        /**
         * A label line that already holds a complete address closes the block at once.
         */
        blocoFechado = enderecoCompleto(bloco, regras)

        for (j in (inicio + 1) until linhas.size) {
            val linha = linhas[j]
            if (restoAposRotulo(linha, regras) != null) break
            // An item marker ends the scan only after the region has content, so a marker right
            // after a bare label line is read as part of the address.
            if (regiao.isNotEmpty() && ehMarcadorDeItem(linha)) break

            val limpa = semPlaceholder(linhaSemMarcador(linha), regras)
            if (limpa.isBlank()) continue

            // The region is still filled after the block is closed, up to its cap.
            if (regiao.size < regras.maxLinhasBloco * 2) juntarLinha(regiao, limpa, regras)

            // Once the block is closed, only CEP lines may still join it.
            if (blocoFechado && !ehLinhaDeCep(limpa, regras)) continue
            // A terminator or foreign label closes the block but does not end the scan, so the
            // region keeps growing. The test runs on the raw line, before the marker is stripped.
            if (ehTerminador(linha, regras) || ehRotuloAlheio(linha, regras)) {
                blocoFechado = true
                continue
            }
            juntarLinha(bloco, limpa, regras)
            if (enderecoCompleto(bloco, regras)) blocoFechado = true
        }
        return PrimeiroEndereco(true, bloco, regiao)
    }

    /**
     * Merges continuation lines into the last entry instead of adding new ones. If the previous
     * entry ends with a hyphen, it is glued to the next line: "ABC-" + "DEF" gives "ABCDEF" (a
     * word split across lines), while "ABC -" + "DEF" gives "ABC - DEF". If the previous entry's
     * last word is a preposition, the lines are joined with a space. Otherwise the line is
     * appended as a new entry.
     */
    private fun juntarLinha(destino: MutableList<String>, linha: String, regras: RegrasEndereco) {
        val anterior = destino.lastOrNull()
        if (anterior == null) {
            destino.add(linha)
            return
        }

        val semPontas = anterior.trimEnd()
        if (semPontas.endsWith("-") || semPontas.endsWith("")) {
            val antes = semPontas.dropLast(1)
            if (antes.isEmpty() || antes.last().isWhitespace()) {
                destino[destino.lastIndex] = semPontas + " " + linha.trim()
            } else {
                destino[destino.lastIndex] = antes.trimEnd() + linha.trim()
            }
            return
        }

        // The last word is taken from the normalized text, so the preposition match ignores
        // accents and case.
        val ultimaPalavra = normalizar(semPontas).split(*charArrayOf()).lastOrNull().orEmpty()
        if (ultimaPalavra in PREPOSICOES) {
            destino[destino.lastIndex] = semPontas + " " + linha.trim()
            return
        }

        destino.add(linha)
    }

    /**
     * A block is complete when it has a CEP, or a number together with a street; here the street
     * may lack a street type.
     */
    private fun enderecoCompleto(linhas: List<String>, regras: RegrasEndereco): Boolean {
        if (linhas.isEmpty()) return false
        val texto = linhas.joinToString(", ")
        if (extrairCep(texto, regras).isNotBlank()) return true
        val numero = extrairNumero(texto, regras)
        if (numero.isBlank()) return false
        return extrairLogradouro(texto, numero, regras, permitirSemTipoVia = true).isNotBlank()
    }

    private val RE_MARCADOR_ITEM = Regex("")
    private val PREPOSICOES = setOf("", "", "", "", "", "")

    private fun ehMarcadorDeItem(linha: String): Boolean =
        RE_MARCADOR_ITEM.containsMatchIn(linha.trim())

    /**
     * Drops everything up to the end of the first marker match and trims. A line with no marker is
     * returned trimmed.
     */
    private fun linhaSemMarcador(linha: String): String {
        val t = linha.trim()
        val m = RE_MARCADOR_ITEM.find(t) ?: return t
        return t.substring(m.range.last + 1).trim()
    }

    private fun ehLinhaDeCep(linha: String, regras: RegrasEndereco): Boolean =
        normalizar(linha).startsWith("")

    private fun restoAposRotulo(linha: String, regras: RegrasEndereco): String? =
        restoAposRotuloDe(linha, regras.rotulosEndereco, regras)

    /**
     * Each normalized word is canonized and then compared to the labels. The label must be the
     * first word, end with a colon, or be followed by a lone colon. The returned remainder is
     * rebuilt from the original, un-normalized words after the label's index. It returns null only
     * when no label qualifies, and "" when the label has nothing after it.
     */
    private fun restoAposRotuloDe(linha: String, rotulos: List<String>, regras: RegrasEndereco): String? {
        val norm = normalizar(linha)
        if (norm.isBlank()) return null
        val palavrasNorm = norm.split(' ').filter { it.isNotBlank() }
        val palavrasOrig = linha.trim().split(Regex("")).filter { it.isNotBlank() }
        for ((i, w) in palavrasNorm.withIndex()) {
            val canon = canonizarRotulo(w)
            if (canon.isEmpty()) continue
            val bateu = rotulos.any { r ->
                canon == r || (canon.length == r.length && similaridade(canon, r, regras) >= LIMIAR_ROTULO)
            }
            if (!bateu) continue
            val rotuloIniciaLinha = i == 0 || w.endsWith(':') || palavrasNorm.getOrNull(i + 1) == ":"
            if (!rotuloIniciaLinha) continue
            return palavrasOrig.drop(i + 1).joinToString(" ").trimStart(*charArrayOf()).trim()
        }
        return null
    }

    /**
     * Trims the word, removes suffixes and maps OCR digit confusions to letters, so "C1DADE"
     * becomes "CIDADE" (0→O, 1→I, 5→S, 8→B, 6→G).
     */
    private fun canonizarRotulo(palavra: String): String = palavra.trim(*charArrayOf()).let {
        it.removeSuffix("").removeSuffix("").map { ch -> DIGITO_PARA_LETRA[ch] ?: ch }.joinToString("")
    }

    private val DIGITO_PARA_LETRA = mapOf('0' to 'O', '1' to 'I', '5' to 'S', '8' to 'B', '6' to 'G')

    private val RE_HIFEN = Regex("")
    private val RE_CEP_ROTULADO = Regex("")
    private val RE_NUMERO_ROTULADO = Regex("")
    private val RE_TELEFONE = Regex("")
    private val RE_DDD = Regex("")
    private val RE_UF_FINAL = Regex("")
    private val RE_SO_NUMERO = Regex("")
    private val UFS = setOf(
        "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "RR", "", "", "", ""
    )

    /**
     * A labelled CEP wins first. Otherwise the two groups of the first RE_HIFEN match are joined,
     * and only that first match is tried. A result starting with "00" is rejected and "" is
     * returned.
     */
    fun extrairCep(texto: String, regras: RegrasEndereco = PADRAO): String {
        if (texto.isBlank()) return ""
        extrairCepRotulado(texto, regras).let { if (it.isNotBlank()) return it }
        val norm = normalizar(texto)
        RE_HIFEN.find(norm)?.let { m ->
            val cep = "${m.groupValues[1]}${m.groupValues[2]}"
            if (!cep.startsWith("00")) return cep
        }
        return ""
    }

    /**
     * The captured text goes through corrigirDigitos before the final pattern picks the CEP, so
     * letters listed in confusoesCep become digits. Results starting with "00" are discarded.
     */
    private fun extrairCepRotulado(texto: String, regras: RegrasEndereco): String {
        if (texto.isBlank()) return ""
        val norm = normalizar(texto)
        RE_CEP_ROTULADO.find(norm)?.let { m ->
            val corrigido = corrigirDigitos(m.groupValues[1], regras)
            Regex("").find(corrigido)?.value?.let { cep ->
                if (!cep.startsWith("00")) return cep
            }
        }
        return ""
    }

    /**
     * Scans line by line, skipping terminator and foreign-label lines, and returns the first
     * eight-digit group that does not start with "00".
     */
    private fun extrairCepSolto(regiao: String, regras: RegrasEndereco): String {
        for (linha in regiao.split(*charArrayOf())) {
            if (linha.isBlank()) continue
            if (ehTerminador(linha, regras) || ehRotuloAlheio(linha, regras)) continue
            val norm = normalizar(linha)
            val m = RE_OITO_DIGITOS.find(norm)
            if (m != null) {
                val cep = m.groupValues[1]
                if (!cep.startsWith("00")) return cep
            }
        }
        return ""
    }

    private val RE_OITO_DIGITOS = Regex("")

    /**
     * With a labelled address, the region is tried first by the normal rule and then by loose
     * eight-digit lines. After that, only a labelled CEP anywhere in the text is accepted, so an
     * unlabelled CEP belonging to another address is not taken.
     */
    private fun extrairCepDoPrimeiroEndereco(
        primeiro: PrimeiroEndereco,
        textoCompleto: String,
        regras: RegrasEndereco
    ): String {
        if (!primeiro.achouRotulo) return extrairCep(textoCompleto, regras)

        val regiao = primeiro.linhasRegiao.joinToString("\n")
        extrairCep(regiao, regras).takeIf { it.isNotBlank() }?.let { return it }
        extrairCepSolto(regiao, regras).takeIf { it.isNotBlank() }?.let { return it }
        return extrairCepRotulado(textoCompleto, regras)
    }

    /**
     * Uppercases the text, keeps digits and replaces characters found in confusoesCep with their
     * mapped value. Everything else, such as hyphens and spaces, is dropped unless it is mapped.
     */
    private fun corrigirDigitos(bruto: String, regras: RegrasEndereco): String = buildString {
        for (c in bruto.uppercase()) when {
            c.isDigit() -> append(c)
            regras.confusoesCep.containsKey(c.toString()) -> append(regras.confusoesCep[c.toString()]!!)
        }
    }

    /**
     * The text is cleaned first so CEP and phone digits cannot be read as the house number. The
     * patterns are then tried in a fixed order and the first match wins, its result being group 1
     * followed by group 2. The last resort is a line-by-line RE_SO_NUMERO search.
     */
    fun extrairNumero(texto: String, regras: RegrasEndereco = PADRAO): String {
        if (texto.isBlank()) return ""
        val norm = limparParaNumero(texto, regras)

        RE_NUMERO_ROTULADO.find(norm)?.let { return "${it.groupValues[1]}${it.groupValues[2]}" }
        Regex("").find(norm)?.let {
            return "${it.groupValues[1]}${it.groupValues[2]}"
        }
        Regex("").find(norm)?.let {
            return "${it.groupValues[1]}${it.groupValues[2]}"
        }
        Regex("", RegexOption.MULTILINE).find(norm)?.let {
            return "${it.groupValues[1]}${it.groupValues[2]}"
        }
        for (linha in norm.split(*charArrayOf()).map { it.trim() }) {
            RE_SO_NUMERO.find(linha)?.let { return "${it.groupValues[1]}${it.groupValues[2]}" }
        }
        return ""
    }

    /**
     * Order matters: the labelled CEP is blanked before the hyphen pattern, and phone before DDD.
     * Each match is replaced by a space so neighbouring words stay apart.
     */
    private fun limparParaNumero(texto: String, regras: RegrasEndereco): String {
        var t = normalizar(texto)
        t = RE_CEP_ROTULADO.replace(t, " ")
        t = RE_HIFEN.replace(t, " ")
        t = RE_TELEFONE.replace(t, " ")
        t = RE_DDD.replace(t, " ")
        t = Regex("").replace(t, " ")
        t = Regex("").replace(t, " ")
        return t.trim()
    }

    /**
     * A value that is wholly a placeholder becomes "". Otherwise leading matches whose normalized
     * group 1 is a placeholder are stripped repeatedly, stopping at the first match that is not
     * one.
     */
    fun semPlaceholder(valor: String, regras: RegrasEndereco = PADRAO): String {
        var v = valor.trim()
        if (v.isBlank()) return ""
        if (ehSoPlaceholder(v, regras)) return ""

        while (true) {
            val m = Regex("").find(v) ?: break
            val rotulo = normalizar(m.groupValues[1]).trim(*charArrayOf())
            if (rotulo !in regras.placeholders) break
            v = v.substring(m.range.last + 1).trimStart()
        }
        return v.trim()
    }

    /**
     * Also accepts the placeholder followed by a colon.
     */
    private fun ehSoPlaceholder(valor: String, regras: RegrasEndereco): Boolean {
        val norm = normalizar(valor)
        return regras.placeholders.any { norm == it || norm.removeSuffix(":").trim() == it }
    }

    /**
     * Returns normalized text (uppercase, accents removed). It picks the first street-type segment
     * or, when allowed, the first segment of at least 3 characters that does not start with a
     * digit and does not start with a field label. The number is then cut off, any trailing field
     * label is removed, and placeholders are stripped.
     */
    fun extrairLogradouro(
        texto: String,
        numero: String = "",
        regras: RegrasEndereco = PADRAO,
        permitirSemTipoVia: Boolean = false
    ): String {
        val segmentos = normalizar(texto).split(*charArrayOf()).map { it.trim() }.filter { it.isNotBlank() }
        var log = segmentos.firstOrNull { ehLinhaDeLogradouro(it, regras) } ?: ""
        if (log.isBlank() && permitirSemTipoVia) {
            log = segmentos.firstOrNull {
                it.length >= 3 && !it.all { c -> c.isDigit() } && !it.first().isDigit() &&
                    regras.rotulosDoEndereco.none { r -> it.startsWith(r) }
            } ?: ""
        }
        if (numero.isNotBlank()) {
            Regex("" + Regex.escape(numero) + "").find(log)?.let {
                // A number at position 0 is left in place, since cutting there would empty the
                // street.
                if (it.range.first > 0) log = log.substring(0, it.range.first)
            }
        }
        // A field word and everything after it are removed, so "... BAIRRO CENTRO" loses "BAIRRO
        // CENTRO".
        log = log
            .replace(Regex("""\b(CEP|BAIRRO|CIDADE|MUNICIPIO|UF|COMPLEMENTO)\b[:\s]*.*$"""), "")
            .replace(Regex(""), " ")
            .trim()
            .trimEnd(*charArrayOf())
        return semPlaceholder(log, regras)
    }

    /**
     * The first pattern match is accepted only if it is a known state code. Otherwise the first
     * segment that is exactly two characters and in UFS is used; anything else gives "".
     */
    fun extrairUf(texto: String): String {
        val norm = normalizar(texto)
        Regex("").find(norm)?.let {
            val uf = it.groupValues[1]
            if (uf in UFS) return uf
        }
        for (seg in segmentos(norm)) {
            val limpo = seg.trim().trim(*charArrayOf())
            if (limpo.length == 2 && limpo in UFS) return limpo
        }
        return ""
    }

    /**
     * Tries three ways in order: an explicit CIDADE or MUNICIPIO segment, the segment just before
     * a state pattern match, and the segment just before a standalone state segment. The last two
     * accept only candidates of 3 or more characters made of letters and spaces.
     */
    private fun extrairCidade(texto: String, estado: String): String {
        val norm = normalizar(texto)
        val segs = segmentos(norm)
        for (seg in segs) {
            if (seg.startsWith("CIDADE") || seg.startsWith("MUNICIPIO")) {
                // The value is taken after the colon, or after the first space when nothing
                // follows the colon, and is cut at "/": "CIDADE: X/Y" gives "X".
                val v = seg.substringAfter(':').ifBlank { seg.substringAfter(' ') }.trim()
                if (v.isNotBlank()) return v.substringBefore('/').trim()
            }
        }

        Regex("").find(norm)?.let { m ->
            if (m.groupValues[1] in UFS) {
                val antes = norm.substring(0, m.range.first)
                val cand = segmentos(antes).lastOrNull()?.trim().orEmpty()
                if (cand.length >= 3 && cand.all { it.isLetter() || it == ' ' }) return cand
            }
        }

        for (i in segs.indices) {
            val limpo = segs[i].trim(*charArrayOf())
            if (limpo.length == 2 && limpo in UFS && i > 0) {
                val cand = segs[i - 1].trim()
                if (cand.length >= 3 && cand.all { it.isLetter() || it == ' ' }) return cand
            }
        }
        return ""
    }

    /**
     * Splits normalized text into trimmed, non-blank segments; the field extractors all work on
     * these segments.
     */
    private fun segmentos(textoNormalizado: String): List<String> =
        textoNormalizado.split(Regex("")).map { it.trim() }.filter { it.isNotBlank() }

    /**
     * An explicit BAIRRO segment wins; it must be longer than 6 characters, so a bare "BAIRRO" is
     * skipped. Otherwise it returns the first segment after the street segment (or from the start)
     * that passes every exclusion, or "" if none does.
     */
    fun extrairBairro(
        texto: String,
        logradouro: String = "",
        cidade: String = "",
        regras: RegrasEndereco = PADRAO
    ): String {
        val norm = normalizar(texto)
        val segs = segmentos(norm)
        for (seg in segs) {
            if (seg.startsWith("BAIRRO") && seg.length > 6) {
                val v = seg.substringAfter(':').ifBlank { seg.substringAfter(' ') }.trim()
                if (v.isNotBlank()) return v
            }
        }

        // The comparison is exact against normalized segments, so the street is found only when
        // extrairLogradouro left its segment unchanged; otherwise the search starts at index 0.
        val iLog = segs.indexOfFirst { logradouro.isNotBlank() && it == logradouro }
        val cidadeNorm = normalizar(cidade)
        for (i in (if (iLog >= 0) iLog + 1 else 0) until segs.size) {
            val seg = segs[i]
            val ehTrecho = seg.matches(Regex(""))
            val ehCidadeUf = seg.contains(Regex(""))
            val ehRotulo = regras.rotulosDoEndereco.any { seg.startsWith(it) }
            val ehVia = ehLinhaDeLogradouro(seg, regras)
            // Any segment of two characters after trimming is rejected, not only valid state
            // codes.
            val ehUfSozinha = seg.trim(*charArrayOf()).length == 2
            val ehCidade = cidadeNorm.isNotBlank() && seg == cidadeNorm
            val ehCompl = ehComplemento(seg, regras)
            if (!ehTrecho && !ehCidadeUf && !ehRotulo && !ehVia && !ehUfSozinha &&
                !ehCidade && !ehCompl && seg.length >= 3 && !ehContinuacaoDoLogradouro(seg, regras) &&
                !ehNomeDeEmpresa(seg, regras) && !ehRotuloDeCampo(seg) &&
                !ehInstrucaoDeEntrega(seg, regras)
            ) return seg
        }

        return ""
    }

    /**
     * Any colon marks the segment as a field label.
     */
    private fun ehRotuloDeCampo(seg: String): Boolean = seg.contains(':')

    private fun ehInstrucaoDeEntrega(seg: String, regras: RegrasEndereco): Boolean {
        val primeira = normalizar(seg).split(*charArrayOf()).firstOrNull() ?: return false
        return primeira.trim() in regras.aberturasDeInstrucao
    }

    /**
     * A segment starting with a hyphen, an en dash or a connector word is treated as part of the
     * street.
     */
    private fun ehContinuacaoDoLogradouro(seg: String, regras: RegrasEndereco): Boolean {
        val limpo = seg.trim()
        if (limpo.startsWith('-') || limpo.startsWith('–')) return true
        val primeira = normalizar(limpo).split(*charArrayOf()).firstOrNull() ?: return false
        return primeira.trim() in regras.conectores
    }

    private fun ehNomeDeEmpresa(seg: String, regras: RegrasEndereco): Boolean {
        val palavras = normalizar(seg).split(*charArrayOf()).filter { it.isNotBlank() }
        return palavras.any { it in regras.sufixosDeEmpresa }
    }

    /**
     * Matches the complement itself, or the complement followed by a space, a hyphen or a digit.
     * For a complement C, "C 12", "C-12" and "C12" match, but "Cxyz" does not.
     */
    private fun ehComplemento(seg: String, regras: RegrasEndereco): Boolean {
        val limpo = seg.trim().trim(*charArrayOf()).trim()
        if (limpo.isEmpty()) return false
        return regras.complementos.any { comp ->
            limpo == comp || limpo.startsWith(comp) &&
                (limpo.length == comp.length || limpo[comp.length] == ' ' ||
                    limpo[comp.length] == '-' || limpo[comp.length].isDigit())
        }
    }

    /**
     * Fuzzy-searches windows of 1 to 3 consecutive normalized lines, skipping windows that contain
     * a CEP. Only a strictly higher similarity replaces the best window, so on ties the earliest
     * window wins. Returns null when the expected street is under 4 characters, the text has no
     * lines, or the best score is below limiarAncora.
     */
    fun localizarLogradouro(
        textoBruto: String,
        logradouroEsperado: String,
        regras: RegrasEndereco = PADRAO
    ): AncoraLogradouro? {
        val esperado = normalizar(logradouroEsperado)
        if (esperado.length < 4) return null
        val linhas = textoBruto.split(*charArrayOf()).map { normalizar(it) }.filter { it.isNotBlank() }
        if (linhas.isEmpty()) return null
        var melhor: AncoraLogradouro? = null
        for (i in linhas.indices) {
            for (tam in 1..3) {
                if (i + tam > linhas.size) break
                val trecho = linhas.subList(i, i + tam).joinToString(" ")
                if (RE_HIFEN.containsMatchIn(trecho) || RE_CEP_ROTULADO.containsMatchIn(trecho)) continue
                val trechoApurado = trecho
                    .replace(Regex(""), " ")
                    .replace(Regex(""), " ")
                    .trim()
                if (trechoApurado.length < 4) continue
                val sim = similaridade(trechoApurado, esperado, regras)
                if (melhor == null || sim > melhor.similaridade) {
                    val ultimaLinha = linhas[minOf(i + tam - 1, linhas.size - 1)]
                    val linhaAposTrecho = linhas.getOrNull(i + tam).orEmpty()
                    // The number is taken from the window's last line, then from the line after
                    // the window, then from lines above it.
                    val numeroForte = extrairNumero(ultimaLinha, regras)
                        .takeIf { it.isNotBlank() }
                        ?: extrairNumero(linhaAposTrecho, regras)
                    melhor = AncoraLogradouro(
                        trechoApurado,
                        sim,
                        numeroForte.takeIf { it.isNotBlank() }
                            ?: numeroNaRegiao(i, tam, linhas, regras),
                        i
                    )
                }
            }
        }
        return melhor?.takeIf { it.similaridade >= regras.limiarAncora }
    }

    private fun numeroNaRegiao(inicio: Int, tam: Int, linhas: List<String>, regras: RegrasEndereco): String {
        val fim = maxOf(0, inicio - LINHAS_ACIMA_PARA_NUMERO)
        for (j in minOf(inicio + tam - 1, linhas.size - 1) downTo fim) {
            val linha = linhas[j]
            if (ehTerminador(linha, regras) || ehRotuloAlheio(linha, regras)) return ""
            RE_SO_NUMERO.find(linha)?.let { return "${it.groupValues[1]}${it.groupValues[2]}" }
        }
        return ""
    }

    /**
     * Not symmetric: it measures the share of b's significant tokens present in a, and returns the
     * larger of that coverage and the edit ratio. If b has tokens {P, Q} and a contains only P,
     * coverage is 0.5. When b has no significant tokens, coverage is just the edit ratio.
     */
    private fun similaridade(a: String, b: String, regras: RegrasEndereco): Double {
        val tokensB = tokensSignificativos(b, regras)
        val tokensA = tokensSignificativos(a, regras)
        val cobertura = if (tokensB.isEmpty()) {
            1.0 - levenshtein(a, b).toDouble() / maxOf(a.length, b.length)
        } else {
            val achados = tokensB.count { tokensA.contains(it) }
            achados.toDouble() / tokensB.size
        }
        val edicao = 1.0 - levenshtein(a, b).toDouble() / maxOf(a.length, b.length)
        return maxOf(cobertura, edicao)
    }

    /**
     * Keeps tokens of 3 or more characters that are neither street types nor prepositions, so
     * "street type + name" compares on the name.
     */
    private fun tokensSignificativos(texto: String, regras: RegrasEndereco): Set<String> =
        texto.split(*charArrayOf()).map { it.trim(*charArrayOf()) }
            .filter { it.length >= 3 && it !in regras.tiposVia && it !in PREPOSICOES }
            .toSet()

    /**
     * Two-row dynamic programming, using O(|a|·|b|) time and O(|b|) memory. For example "CASA"
     * against "CAZA" gives 1, so similaridade scores it 1 - 1/4 = 0.75.
     */
    private fun levenshtein(a: String, b: String): Int {
        if (a == b) return 0
        if (a.isEmpty()) return b.length
        if (b.isEmpty()) return a.length
        var anterior = IntArray(b.length + 1) { it }
        for (i in 1..a.length) {
            val atual = IntArray(b.length + 1)
            atual[0] = i
            for (j in 1..b.length) {
                val custo = if (a[i - 1] == b[j - 1]) 0 else 1
                atual[j] = minOf(atual[j - 1] + 1, anterior[j] + 1, anterior[j - 1] + custo)
            }
            anterior = atual
        }
        return anterior[b.length]
    }

    /**
     * Input not holding exactly 8 digits gives an empty list. Each position gets its own
     * alternatives, taken round-robin: round 0 takes the first alternative of every position,
     * round 1 the second, and so on, until max is reached. "12345678" starts "72345678",
     * "17345678", "12845678" and has 19 variants in total.
     */
    fun variantesCep(cep: String, max: Int = PADRAO.maxVariantesCep): List<String> {
        val limpo = cep.filter { it.isDigit() }
        if (limpo.length != 8) return emptyList()
        val porPosicao: List<List<String>> = limpo.indices.map { i ->
            CONFUSOES_DIGITO[limpo[i]].orEmpty().map { sub -> limpo.substring(0, i) + sub + limpo.substring(i + 1) }
        }
        val out = LinkedHashSet<String>()
        var rodada = 0
        while (out.size < max && porPosicao.any { rodada < it.size }) {
            for (lista in porPosicao) {
                if (rodada < lista.size && out.size < max) out.add(lista[rodada])
            }
            rodada++
        }
        out.remove(limpo)
        return out.toList().take(max)
    }

    /**
     * The order of digits in each string decides which substitution comes first across rounds.
     */
    private val CONFUSOES_DIGITO: Map<Char, String> = mapOf(
        '0' to "869", '1' to "74", '2' to "73", '3' to "89", '4' to "19",
        '5' to "68", '6' to "580", '7' to "12", '8' to "0369", '9' to "0348"
    )

    fun termoDeBusca(logradouro: String): String = normalizar(logradouro)

    /**
     * Unlike ehLinhaDeLogradouro, this has no minimum length: only the first normalized word is
     * checked against tiposVia.
     */
    fun temTipoDeVia(logradouro: String, regras: RegrasEndereco = PADRAO): Boolean {
        val primeira = normalizar(logradouro).split(*charArrayOf()).firstOrNull()?.trimEnd(*charArrayOf()) ?: return false
        return primeira in regras.tiposVia
    }

    /**
     * The length test runs on the original line, so a street type alone or with a very short name
     * under 6 characters is not a street line.
     */
    private fun ehLinhaDeLogradouro(linha: String, regras: RegrasEndereco): Boolean {
        val primeira = normalizar(linha).split(*charArrayOf()).firstOrNull()?.trimEnd(*charArrayOf()) ?: return false
        return primeira in regras.tiposVia && linha.length >= 6
    }

    private fun ehTerminador(linha: String, regras: RegrasEndereco): Boolean {
        val primeira = normalizar(linha).split(*charArrayOf()).firstOrNull() ?: return false
        return primeira.trim() in regras.terminadores
    }

    /**
     * A line whose label pattern captures a word that is neither an address label nor a street
     * type belongs to some other field, which ends or skips the address block.
     */
    private fun ehRotuloAlheio(linha: String, regras: RegrasEndereco): Boolean {
        val norm = normalizar(linha)
        val m = Regex("").find(norm) ?: return false
        val rotulo = m.groupValues[1]
        return rotulo !in regras.rotulosDoEndereco && rotulo !in regras.tiposVia
    }

    /**
     * Decomposes with NFD, removes matches of the first pattern, uppercases, then turns matches of
     * the second pattern into spaces and trims. Every comparison in the object runs on this
     * output, so rule lists must be held in the same form.
     */
    private fun normalizar(texto: String): String {
        val semAcento = Normalizer.normalize(texto, Normalizer.Form.NFD)
            .replace(Regex(""), "")
        return semAcento.uppercase().replace(Regex(""), " ").trim()
    }
}
