package br.com.dorrovel.app.data.repository

import org.json.JSONObject

/** Lê um valor em metros aceitando ausência, `null` ou valor não numérico (todos viram null). */
fun JSONObject.optPrecisaoMetros(chave: String): Double? =
    if (has(chave) && !isNull(chave)) optDouble(chave, Double.NaN).takeIf { !it.isNaN() } else null
