package br.com.dorrovel.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Um resultado da busca estruturada do Nominatim (coordenadas chegam como texto). */
data class NominatimResponse(
    @SerializedName("lat") val lat: String = "",
    @SerializedName("lon") val lon: String = "",
    @SerializedName("display_name") val displayName: String? = null
)
