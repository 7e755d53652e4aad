/*
 * Records LoginViewModel's qualified class name as the BindsModule map key string.
 */
package br.com.dorrovel.app.ui.login;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.dorrovel.app.ui.login.LoginViewModel";
}
