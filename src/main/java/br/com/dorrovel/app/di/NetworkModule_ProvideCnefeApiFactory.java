/*
 * Provides a CnefeApi by getting an OkHttpClient from its provider and passing it to
 * NetworkModule's provideCnefeApi. No result is cached, so each get runs the module method again.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.remote.CnefeApi;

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
public final class NetworkModule_ProvideCnefeApiFactory implements Factory<CnefeApi> {
  // HTTP client provider; read once per get.
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideCnefeApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public CnefeApi get() {
    return provideCnefeApi(clientProvider.get());
  }

  public static NetworkModule_ProvideCnefeApiFactory create(Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideCnefeApiFactory(clientProvider);
  }

  // Shared by get and direct callers. checkNotNullFromProvides raises an exception if the module
  // returns null.
  public static CnefeApi provideCnefeApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCnefeApi(client));
  }
}
