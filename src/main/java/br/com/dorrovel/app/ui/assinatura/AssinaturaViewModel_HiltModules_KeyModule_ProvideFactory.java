/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. get() boxes the constant true from the
 * module, and create returns one shared factory instance.
 */
package br.com.dorrovel.app.ui.assinatura;

import dagger.internal.Factory;

public final class AssinaturaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AssinaturaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AssinaturaViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised only when create first touches it, which yields a single,
   * lazily built instance without explicit locking.
   */
  private static final class InstanceHolder {
    private static final AssinaturaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssinaturaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
