/*
 * Stores the class name that keys BindsModule's map entry for AlterarSenhaViewModel.
 */
package br.com.dorrovel.app.ui.dashboard;

public final class AlterarSenhaViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AlterarSenhaViewModel keepFieldType = null;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.dashboard.AlterarSenhaViewModel";
}
