package br.com.dorrovel.app.data.repository

import br.com.dorrovel.app.data.remote.dto.CnefeLogradouroDto
import br.com.dorrovel.app.data.remote.dto.CnefeNumeroDto
import br.com.dorrovel.app.domain.Endereco

/** Faixa “logradouro + CEP”, ainda sem número escolhido. */
internal fun CnefeLogradouroDto.paraEndereco() = Endereco(
    cep = cep,
    logradouro = logradouroCompleto,
    numero = "",
    bairro = bairro,
    cidade = cidade,
    estado = estado,
    latitude = null,
    longitude = null,
    menorNumero = menorNumero,
    maiorNumero = maiorNumero
)

/** Endereço com o número do imóvel. */
internal fun CnefeNumeroDto.paraEndereco(logradouro: String) = Endereco(
    cep = cep,
    logradouro = logradouro,
    numero = numero,
    bairro = bairro ?: "",
    cidade = "",
    estado = "MG",
    latitude = latitude,
    longitude = longitude,
    precisaoMetros = precisaoMetros
)
