package br.com.dorrovel.app.ui.activeRoute

enum class MensagemTipo { INFO, SUCCESS, ERROR }
