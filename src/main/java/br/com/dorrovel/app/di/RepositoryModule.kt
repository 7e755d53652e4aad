/*
 * Maps each domain repository interface to its data-layer implementation in the application-wide
 * Hilt component, so callers inject only the interface. The method bodies are never run, since
 * Hilt reads only each signature (parameter type to return type). The @Singleton scope means every
 * injection point of one interface shares one implementation instance for the app's lifetime.
 */
package br.com.dorrovel.app.di

import br.com.dorrovel.app.data.repository.AuthRepositoryImpl
import br.com.dorrovel.app.data.repository.CnefeNuvemRepositoryImpl
import br.com.dorrovel.app.data.repository.CnefeRepositoryImpl
import br.com.dorrovel.app.data.repository.ComarcaRepositoryImpl
import br.com.dorrovel.app.data.repository.EnderecoRepositoryImpl
import br.com.dorrovel.app.data.repository.LicencaRepositoryImpl
import br.com.dorrovel.app.data.repository.PerfilRepositoryImpl
import br.com.dorrovel.app.data.repository.ValidacaoEnderecoRepositoryImpl
import br.com.dorrovel.app.domain.repository.AuthRepository
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository
import br.com.dorrovel.app.domain.repository.CnefeRepository
import br.com.dorrovel.app.domain.repository.ComarcaRepository
import br.com.dorrovel.app.domain.repository.EnderecoRepository
import br.com.dorrovel.app.domain.repository.LicencaRepository
import br.com.dorrovel.app.domain.repository.PerfilRepository
import br.com.dorrovel.app.domain.repository.ValidacaoEnderecoRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Liga as interfaces de repositório a suas implementações concretas.
 *
 * Usamos `@Binds` (e não `@Provides`) porque a implementação já é injetável por
 * construtor: o Hilt expõe a interface no grafo mapeando-a para a implementação.
 * Os repositórios são singletons.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Any request for LicencaRepository receives the shared LicencaRepositoryImpl instance.
     */
    @Binds
    @Singleton
    abstract fun bindLicencaRepository(impl: LicencaRepositoryImpl): LicencaRepository

    @Binds
    @Singleton
    abstract fun bindPerfilRepository(impl: PerfilRepositoryImpl): PerfilRepository

    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    /**
     * CnefeNuvemRepository and CnefeRepository are separate interfaces with separate bindings, so
     * injecting one never yields the other's implementation.
     */
    @Binds
    @Singleton
    abstract fun bindCnefeNuvemRepository(impl: CnefeNuvemRepositoryImpl): CnefeNuvemRepository

    @Binds
    @Singleton
    abstract fun bindCnefeRepository(impl: CnefeRepositoryImpl): CnefeRepository

    @Binds
    @Singleton
    abstract fun bindComarcaRepository(impl: ComarcaRepositoryImpl): ComarcaRepository

    @Binds
    @Singleton
    abstract fun bindEnderecoRepository(impl: EnderecoRepositoryImpl): EnderecoRepository

    /**
     * A new repository interface needs its own binding of this shape, and binding the same
     * interface twice makes Dagger fail at compile time.
     */
    @Binds
    @Singleton
    abstract fun bindValidacaoEnderecoRepository(impl: ValidacaoEnderecoRepositoryImpl): ValidacaoEnderecoRepository
}
