/*
 * Adapts KeyModule.provide to Dagger's Factory interface. get() boxes the constant true returned
 * by the module, and create hands out one shared instance.
 */
package br.com.dorrovel.app.ui.activeRoute;

import dagger.internal.Factory;

public final class ActiveRouteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActiveRouteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActiveRouteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * With the holder idiom, the singleton is created on the first call to create, and class
   * initialisation ensures it is built only once, even across threads.
   */
  private static final class InstanceHolder {
    private static final ActiveRouteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActiveRouteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
