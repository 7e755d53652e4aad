/*
 * Keeps MapaRotaViewModel's fully qualified class name as the KeyModule map key string.
 */
package br.com.dorrovel.app.ui.maparota;

public final class MapaRotaViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MapaRotaViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.maparota.MapaRotaViewModel";
}
