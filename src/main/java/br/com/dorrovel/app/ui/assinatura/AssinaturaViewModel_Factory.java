/*
 * Creates AssinaturaViewModel objects for Dagger from a single LicencaRepository provider. get()
 * resolves the provider and passes the result to newInstance, which calls the constructor, so
 * every call yields a new ViewModel. create is the static way to build the factory.
 */
package br.com.dorrovel.app.ui.assinatura;

import br.com.dorrovel.app.domain.repository.LicencaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssinaturaViewModel_Factory implements Factory<AssinaturaViewModel> {
  private final Provider<LicencaRepository> licencaRepositoryProvider;

  public AssinaturaViewModel_Factory(Provider<LicencaRepository> licencaRepositoryProvider) {
    this.licencaRepositoryProvider = licencaRepositoryProvider;
  }

  @Override
  public AssinaturaViewModel get() {
    // The repository is requested anew on each call, so sharing between ViewModels depends on the
    // provider's scope.
    return newInstance(licencaRepositoryProvider.get());
  }

  public static AssinaturaViewModel_Factory create(
      Provider<LicencaRepository> licencaRepositoryProvider) {
    return new AssinaturaViewModel_Factory(licencaRepositoryProvider);
  }

  public static AssinaturaViewModel newInstance(LicencaRepository licencaRepository) {
    return new AssinaturaViewModel(licencaRepository);
  }
}
