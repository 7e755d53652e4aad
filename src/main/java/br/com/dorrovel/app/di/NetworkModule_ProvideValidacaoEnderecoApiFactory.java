/*
 * Supplies a ValidacaoEnderecoApi. It obtains an OkHttpClient from the injected provider, then has
 * NetworkModule's provideValidacaoEnderecoApi build the API from it. Both steps repeat on every
 * get because this factory keeps no reference to earlier results.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.remote.ValidacaoEnderecoApi;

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
public final class NetworkModule_ProvideValidacaoEnderecoApiFactory implements Factory<ValidacaoEnderecoApi> {
  // Provider of the HTTP client; queried anew on each get call.
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideValidacaoEnderecoApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ValidacaoEnderecoApi get() {
    return provideValidacaoEnderecoApi(clientProvider.get());
  }

  public static NetworkModule_ProvideValidacaoEnderecoApiFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideValidacaoEnderecoApiFactory(clientProvider);
  }

  // Static path for callers that already hold a client. checkNotNullFromProvides makes a null
  // module result throw instead of reaching the caller.
  public static ValidacaoEnderecoApi provideValidacaoEnderecoApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideValidacaoEnderecoApi(client));
  }
}
