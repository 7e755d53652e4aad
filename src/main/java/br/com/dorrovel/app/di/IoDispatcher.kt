package br.com.dorrovel.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualificador do [kotlinx.coroutines.CoroutineDispatcher] de I/O. Injete em
 * repositorios/use-cases que executam trabalho bloqueante:
 *
 *     class MeuUseCase @Inject constructor(
 *         @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
 *     ) { ... }
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
