/*
 * Stores the class name that keys KeyModule's key-set entry for EditarPerfilViewModel.
 */
package br.com.dorrovel.app.ui.dashboard;

public final class EditarPerfilViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EditarPerfilViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.dashboard.EditarPerfilViewModel";
}
