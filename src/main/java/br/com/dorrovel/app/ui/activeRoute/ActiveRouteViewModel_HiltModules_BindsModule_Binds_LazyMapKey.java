/*
 * Holds the fully qualified ViewModel class name used as the BindsModule lazy map key, together
 * with a field typed as ActiveRouteViewModel.
 */
package br.com.dorrovel.app.ui.activeRoute;

public final class ActiveRouteViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.activeRoute.ActiveRouteViewModel";

  static ActiveRouteViewModel keepFieldType;
}
