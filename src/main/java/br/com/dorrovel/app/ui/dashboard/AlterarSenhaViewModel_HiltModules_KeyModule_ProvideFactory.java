/*
 * Adapts KeyModule.provide() to Dagger's Factory of Boolean. Both get() and the static provide()
 * delegate to it. create() always returns the one shared instance held in InstanceHolder.
 */
package br.com.dorrovel.app.ui.dashboard;

import dagger.internal.Factory;

public final class AlterarSenhaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AlterarSenhaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AlterarSenhaViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class builds the single instance only when create() first touches it.
   */
  private static final class InstanceHolder {
    private static final AlterarSenhaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AlterarSenhaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
