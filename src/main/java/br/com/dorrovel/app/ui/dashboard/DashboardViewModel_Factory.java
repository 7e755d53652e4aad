/*
 * Builds DashboardViewModel objects: the factory keeps one Provider each for AuthRepository,
 * DecisaoLocalDao and EnderecoRepository. Every get() draws one value from each Provider and
 * passes all three to newInstance, which calls the constructor. create() and the public
 * constructor only store the Providers, so nothing is resolved until get() runs.
 */
package br.com.dorrovel.app.ui.dashboard;

import br.com.dorrovel.app.data.local.DecisaoLocalDao;
import br.com.dorrovel.app.domain.repository.AuthRepository;
import br.com.dorrovel.app.domain.repository.EnderecoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DecisaoLocalDao> decisaoLocalDaoProvider;

  private final Provider<EnderecoRepository> enderecoRepositoryProvider;

  public DashboardViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<DecisaoLocalDao> decisaoLocalDaoProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.decisaoLocalDaoProvider = decisaoLocalDaoProvider;
    this.enderecoRepositoryProvider = enderecoRepositoryProvider;
  }

  @Override
  public DashboardViewModel get() {
    // The Providers are queried in constructor-argument order, AuthRepository, DecisaoLocalDao,
    // then EnderecoRepository, so this call and newInstance's parameters must stay matched to
    // DashboardViewModel's constructor.
    return newInstance(authRepositoryProvider.get(), decisaoLocalDaoProvider.get(), enderecoRepositoryProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<DecisaoLocalDao> decisaoLocalDaoProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider) {
    return new DashboardViewModel_Factory(authRepositoryProvider, decisaoLocalDaoProvider, enderecoRepositoryProvider);
  }

  /**
   * Usable directly when all three dependencies are already at hand.
   */
  public static DashboardViewModel newInstance(AuthRepository authRepository,
      DecisaoLocalDao decisaoLocalDao, EnderecoRepository enderecoRepository) {
    return new DashboardViewModel(authRepository, decisaoLocalDao, enderecoRepository);
  }
}
