/*
 * Keeps the class-name string used as the KeyModule lazy map key, plus a field of type
 * ActiveRouteViewModel tied to that key.
 */
package br.com.dorrovel.app.ui.activeRoute;

public final class ActiveRouteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.activeRoute.ActiveRouteViewModel";

  static ActiveRouteViewModel keepFieldType;
}
