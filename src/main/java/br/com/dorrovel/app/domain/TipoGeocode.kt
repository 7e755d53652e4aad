/*
 * Classifies a geocode result as absent, exact or estimated.
 */
package br.com.dorrovel.app.domain

enum class TipoGeocode { NENHUM, EXATO, ESTIMADO }
