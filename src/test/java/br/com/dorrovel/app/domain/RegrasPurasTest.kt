/*
 * Tests pure functions that need no Android runtime or network. These are RotaService's parsing of
 * an OSRM route response into its route model, secret masking for log text, and the status parsers
 * with their fallback values.
 */
package br.com.dorrovel.app.domain

import br.com.dorrovel.app.di.mascararSegredos
import br.com.dorrovel.app.domain.navigation.Ponto
import br.com.dorrovel.app.domain.navigation.RotaException
import br.com.dorrovel.app.domain.navigation.RotaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules that are whole in the first commit: OSRM parsing, log masking, status parsing. */
class RegrasPurasTest {

    @Test
    fun normalizarOsrmLeTracadoEPassos() {
        val rota = RotaService().normalizarOsrm(
            """{"code":"Ok","routes":[{"distance":1234.6,"duration":300,
               "geometry":{"coordinates":[[-43.9,-19.9],[-43.8,-19.8]]},
               "legs":[{"steps":[{"distance":100,"duration":20,"name":"Rua A",
                 "maneuver":{"type":"turn","modifier":"left","location":[-43.85,-19.85]}},
                 {"distance":5,"duration":1,"ref":"BR-040","maneuver":{"type":"arrive"}}]}]}]}"""
        )
        // A distance of 1234.6 becomes 1234, so the fraction is dropped, not rounded.
        assertEquals(1234, rota.distanciaM)
        // OSRM coordinates are [longitude, latitude], while Ponto takes latitude first, so each
        // pair comes out swapped: [-43.9,-19.9] becomes Ponto(-19.9, -43.9).
        assertEquals(listOf(Ponto(-19.9, -43.9), Ponto(-19.8, -43.8)), rota.geometry)
        // The destination is the last point of the geometry.
        assertEquals(Ponto(-19.8, -43.8), rota.destino)
        assertEquals(Ponto(-19.85, -43.85), rota.passos[0].local)
        // The second step has no name but has a ref, so the ref becomes the way name. Its maneuver
        // has no location, so local is null.
        assertEquals("BR-040", rota.passos[1].via)
        assertEquals(null, rota.passos[1].local)
    }

    @Test
    fun normalizarOsrmRecusaRespostasSemRota() {
        val service = RotaService()
        // Invalid JSON, a non-"Ok" code, and "Ok" with an empty routes array must each throw
        // RotaException rather than return an empty route.
        for (corpo in listOf("nao e json", """{"code":"NoRoute"}""", """{"code":"Ok","routes":[]}""")) {
            assertThrows(RotaException::class.java) { service.normalizarOsrm(corpo) }
        }
    }

    @Test
    fun mascararSegredosEmJsonETexto() {
        assertEquals("""{"senha":"***","email":"a@b"}""", mascararSegredos("""{"senha":"x1","email":"a@b"}"""))
        // Even an empty secret value is replaced by the mask.
        assertEquals("""{"access_token":"***"}""", mascararSegredos("""{"access_token":""}"""))
        val jwt = "eyJhbGciOiJIUzI1NiJ9.abc.def"
        // A JWT-shaped bearer token is masked, and the header name is kept.
        assertEquals("Authorization: Bearer ***", mascararSegredos("Authorization: Bearer $jwt"))
        // Short loose values stay visible.
        assertEquals("apikey=abc12", mascararSegredos("apikey=abc12"))
        // A 40-character loose value is masked, unlike the 5-character one above.
        assertTrue(mascararSegredos("apikey: " + "a".repeat(40)).endsWith("***"))
    }

    @Test
    fun statusDesconhecidoCaiNoPadrao() {
        assertEquals(RotaStatus.CONCLUIDA, RotaStatus.from("CONCLUIDA"))
        // A null status defaults to ATIVA.
        assertEquals(RotaStatus.ATIVA, RotaStatus.from(null))
        // Lowercase input with no underscore still maps to NAO_ENTREGUE, and an unknown value
        // falls back to NOVO.
        assertEquals(StatusParada.NAO_ENTREGUE, StatusParada.from("naoentregue"))
        assertEquals(StatusParada.NOVO, StatusParada.from("xyz"))
    }
}
