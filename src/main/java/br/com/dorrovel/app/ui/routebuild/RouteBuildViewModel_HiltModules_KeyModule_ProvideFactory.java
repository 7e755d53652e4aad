/*
 * Exposes KeyModule's constant true flag as a Factory, shared through a single lazily created
 * instance.
 */
package br.com.dorrovel.app.ui.routebuild;

import dagger.internal.Factory;

public final class RouteBuildViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RouteBuildViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on first access, so the single instance is created once
    // without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RouteBuildViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final RouteBuildViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RouteBuildViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
