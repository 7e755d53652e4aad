package br.com.dorrovel.app.data.local

import androidx.room.Entity

/**
 * Cache de logradouros ja resolvidos (nome completo + CEP). [cidadeCache] e a cidade, em
 * maiusculas, em que o logradouro foi resolvido.
 */
@Entity(tableName = "logradouro_cache", primaryKeys = ["logradouroCompleto", "cep"])
data class LogradouroCacheEntity(
    val logradouroCompleto: String,
    val bairro: String,
    val cep: String,
    val cidade: String,
    val estado: String,
    val cidadeCache: String
)
