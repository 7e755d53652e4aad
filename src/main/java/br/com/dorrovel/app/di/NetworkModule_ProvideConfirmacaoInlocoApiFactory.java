/*
 * Hands out a ConfirmacaoInlocoApi built by NetworkModule's provideConfirmacaoInlocoApi from an
 * OkHttpClient. The client comes from the injected provider each time get runs. Whether instances
 * are shared depends on that provider and the module, not on this class.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.remote.ConfirmacaoInlocoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class NetworkModule_ProvideConfirmacaoInlocoApiFactory implements Factory<ConfirmacaoInlocoApi> {
  // Asked for the HTTP client on every get; whether the same client comes back is decided by the
  // provider.
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideConfirmacaoInlocoApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ConfirmacaoInlocoApi get() {
    return provideConfirmacaoInlocoApi(clientProvider.get());
  }

  public static NetworkModule_ProvideConfirmacaoInlocoApiFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideConfirmacaoInlocoApiFactory(clientProvider);
  }

  // Static entry for a caller with its own client. The module's result passes through
  // checkNotNullFromProvides, which throws on null.
  public static ConfirmacaoInlocoApi provideConfirmacaoInlocoApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideConfirmacaoInlocoApi(client));
  }
}
