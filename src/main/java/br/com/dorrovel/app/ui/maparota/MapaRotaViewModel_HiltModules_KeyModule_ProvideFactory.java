/*
 * Exposes KeyModule's constant true flag as a Factory, shared through one lazily created instance.
 */
package br.com.dorrovel.app.ui.maparota;

import dagger.internal.Factory;

public final class MapaRotaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MapaRotaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on first access, so the single instance is created once
    // without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MapaRotaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MapaRotaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MapaRotaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
