/*
 * Pairs an Endereco with an Int index; equality compares both.
 */
package br.com.dorrovel.app.ui.routebuild

import br.com.dorrovel.app.domain.Endereco

data class ExclusaoPendente(val endereco: Endereco, val index: Int)
