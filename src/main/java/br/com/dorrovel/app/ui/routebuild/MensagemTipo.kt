/*
 * Enumerates three message kinds; ordinal follows declaration order, INFO first.
 */
package br.com.dorrovel.app.ui.routebuild

enum class MensagemTipo { INFO, SUCCESS, ERROR }
