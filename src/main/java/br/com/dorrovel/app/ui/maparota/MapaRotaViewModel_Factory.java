/*
 * Builds MapaRotaViewModel instances from a single EnderecoRepository provider: create or the
 * constructor stores the provider, and get pulls a repository from it and passes it to
 * newInstance, which calls the constructor.
 */
package br.com.dorrovel.app.ui.maparota;

import br.com.dorrovel.app.domain.repository.EnderecoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapaRotaViewModel_Factory implements Factory<MapaRotaViewModel> {
  private final Provider<EnderecoRepository> enderecoRepositoryProvider;

  public MapaRotaViewModel_Factory(Provider<EnderecoRepository> enderecoRepositoryProvider) {
    this.enderecoRepositoryProvider = enderecoRepositoryProvider;
  }

  @Override
  public MapaRotaViewModel get() {
    // The provider is queried on every call, and each call yields a new ViewModel.
    return newInstance(enderecoRepositoryProvider.get());
  }

  public static MapaRotaViewModel_Factory create(
      Provider<EnderecoRepository> enderecoRepositoryProvider) {
    return new MapaRotaViewModel_Factory(enderecoRepositoryProvider);
  }

  public static MapaRotaViewModel newInstance(EnderecoRepository enderecoRepository) {
    return new MapaRotaViewModel(enderecoRepository);
  }
}
