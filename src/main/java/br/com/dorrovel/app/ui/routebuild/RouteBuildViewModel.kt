package br.com.dorrovel.app.ui.routebuild

/** Compara por valor numérico: "07" → "7", "000123" → "123". */
fun numeroParaConsulta(numero: String): String {
    val t = numero.trim()
    if (t.isEmpty()) return t
    if (t.any { !it.isDigit() }) return t
    // All zeros like "000" become "0", not empty; "12A" keeps its zeros.
    return t.trimStart('0').ifEmpty { "0" }
}
