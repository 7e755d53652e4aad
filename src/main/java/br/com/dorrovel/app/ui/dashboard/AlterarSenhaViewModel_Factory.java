/*
 * Builds AlterarSenhaViewModel objects on demand: the factory stores a Provider of
 * PerfilRepository, and each get() asks that Provider for a repository and hands it to
 * newInstance, which runs the constructor.
 */
package br.com.dorrovel.app.ui.dashboard;

import br.com.dorrovel.app.domain.repository.PerfilRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlterarSenhaViewModel_Factory implements Factory<AlterarSenhaViewModel> {
  private final Provider<PerfilRepository> perfilRepositoryProvider;

  public AlterarSenhaViewModel_Factory(Provider<PerfilRepository> perfilRepositoryProvider) {
    this.perfilRepositoryProvider = perfilRepositoryProvider;
  }

  @Override
  public AlterarSenhaViewModel get() {
    // Each call constructs a new view model, so instances are never shared through this factory.
    return newInstance(perfilRepositoryProvider.get());
  }

  public static AlterarSenhaViewModel_Factory create(
      Provider<PerfilRepository> perfilRepositoryProvider) {
    return new AlterarSenhaViewModel_Factory(perfilRepositoryProvider);
  }

  /**
   * Lets callers that already hold a PerfilRepository skip the Provider.
   */
  public static AlterarSenhaViewModel newInstance(PerfilRepository perfilRepository) {
    return new AlterarSenhaViewModel(perfilRepository);
  }
}
