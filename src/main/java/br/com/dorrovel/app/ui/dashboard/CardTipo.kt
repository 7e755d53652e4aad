/*
 * Three fixed dashboard card kinds: total, delivered, pending.
 */
package br.com.dorrovel.app.ui.dashboard

enum class CardTipo { TOTAL, ENTREGUES, PENDENTES }
