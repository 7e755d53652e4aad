package br.com.dorrovel.app

import br.com.dorrovel.app.domain.repository.AuthRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Acesso ao grafo do Hilt para quem o Hilt não injeta (os testes):
 * `EntryPointAccessors.fromApplication(app, PontoDeEntradaGrafo::class.java)`.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PontoDeEntradaGrafo {
    fun authRepository(): AuthRepository
}
