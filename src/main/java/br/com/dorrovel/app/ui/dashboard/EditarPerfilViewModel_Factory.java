/*
 * Builds EditarPerfilViewModel objects: the factory keeps a Provider of PerfilRepository, and each
 * get() pulls a repository from it and forwards it to newInstance, which runs the constructor.
 */
package br.com.dorrovel.app.ui.dashboard;

import br.com.dorrovel.app.domain.repository.PerfilRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditarPerfilViewModel_Factory implements Factory<EditarPerfilViewModel> {
  private final Provider<PerfilRepository> perfilRepositoryProvider;

  public EditarPerfilViewModel_Factory(Provider<PerfilRepository> perfilRepositoryProvider) {
    this.perfilRepositoryProvider = perfilRepositoryProvider;
  }

  @Override
  public EditarPerfilViewModel get() {
    // Because a constructor runs on every call, each get() yields a fresh view model.
    return newInstance(perfilRepositoryProvider.get());
  }

  public static EditarPerfilViewModel_Factory create(
      Provider<PerfilRepository> perfilRepositoryProvider) {
    return new EditarPerfilViewModel_Factory(perfilRepositoryProvider);
  }

  /**
   * Usable when a PerfilRepository is already available without a Provider.
   */
  public static EditarPerfilViewModel newInstance(PerfilRepository perfilRepository) {
    return new EditarPerfilViewModel(perfilRepository);
  }
}
