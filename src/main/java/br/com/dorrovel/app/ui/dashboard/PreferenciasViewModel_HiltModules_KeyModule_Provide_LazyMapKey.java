/*
 * Stores the class name that keys KeyModule's key-set entry for PreferenciasViewModel.
 */
package br.com.dorrovel.app.ui.dashboard;

public final class PreferenciasViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PreferenciasViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.dashboard.PreferenciasViewModel";
}
