/*
 * Records the AssinaturaViewModel class name used as the BindsModule lazy map key, alongside a
 * field of that ViewModel type.
 */
package br.com.dorrovel.app.ui.assinatura;

public final class AssinaturaViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.assinatura.AssinaturaViewModel";

  static AssinaturaViewModel keepFieldType;
}
