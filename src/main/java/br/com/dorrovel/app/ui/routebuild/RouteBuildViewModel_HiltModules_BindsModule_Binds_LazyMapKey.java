/*
 * Keeps RouteBuildViewModel's fully qualified class name as the BindsModule map key string.
 */
package br.com.dorrovel.app.ui.routebuild;

public final class RouteBuildViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RouteBuildViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.routebuild.RouteBuildViewModel";
}
