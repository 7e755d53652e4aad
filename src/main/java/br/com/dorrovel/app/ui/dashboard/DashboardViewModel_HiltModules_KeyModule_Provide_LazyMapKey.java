/*
 * Stores the class name that keys KeyModule's key-set entry for DashboardViewModel.
 */
package br.com.dorrovel.app.ui.dashboard;

public final class DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DashboardViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.dashboard.DashboardViewModel";
}
