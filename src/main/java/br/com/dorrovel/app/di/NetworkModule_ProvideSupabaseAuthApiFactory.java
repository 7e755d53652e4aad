/*
 * Produces a SupabaseAuthApi by resolving an OkHttpClient through its provider and calling
 * NetworkModule's provideSupabaseAuthApi with it. The client is obtained first because it is the
 * module method's sole argument.
 */
package br.com.dorrovel.app.di;

import br.com.dorrovel.app.data.remote.SupabaseAuthApi;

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
public final class NetworkModule_ProvideSupabaseAuthApiFactory implements Factory<SupabaseAuthApi> {
  // Client source consulted every time get runs; nothing is stored in this factory.
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideSupabaseAuthApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public SupabaseAuthApi get() {
    return provideSupabaseAuthApi(clientProvider.get());
  }

  public static NetworkModule_ProvideSupabaseAuthApiFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideSupabaseAuthApiFactory(clientProvider);
  }

  // Also callable directly with a client. A null from the module method becomes an exception
  // through checkNotNullFromProvides.
  public static SupabaseAuthApi provideSupabaseAuthApi(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSupabaseAuthApi(client));
  }
}
