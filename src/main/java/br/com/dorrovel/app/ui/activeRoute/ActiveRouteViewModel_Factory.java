/*
 * Supplies ActiveRouteViewModel objects to Dagger from nine providers: EnderecoRepository,
 * LocationService, CnefeRepository, CnefeNuvemRepository, SyncPendenteRepository, AuthRepository,
 * SessionManager, DecisaoLocalDao and PerfilRepository. The constructor or the static create
 * stores the providers. get() resolves all nine and hands them to newInstance, which calls the
 * ViewModel constructor directly. The factory holds no state but the provider references, so one
 * instance can serve any number of get() calls.
 */
package br.com.dorrovel.app.ui.activeRoute;

import br.com.dorrovel.app.data.local.DecisaoLocalDao;
import br.com.dorrovel.app.data.local.SessionManager;
import br.com.dorrovel.app.data.repository.SyncPendenteRepository;
import br.com.dorrovel.app.data.service.LocationService;
import br.com.dorrovel.app.domain.repository.AuthRepository;
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository;
import br.com.dorrovel.app.domain.repository.CnefeRepository;
import br.com.dorrovel.app.domain.repository.EnderecoRepository;
import br.com.dorrovel.app.domain.repository.PerfilRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActiveRouteViewModel_Factory implements Factory<ActiveRouteViewModel> {
  /**
   * Providers are kept instead of resolved values so that each get() asks for its dependencies at
   * the moment a ViewModel is built, honouring whatever scope each binding has.
   */
  private final Provider<EnderecoRepository> enderecoRepositoryProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<CnefeRepository> cnefeRepositoryProvider;

  private final Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider;

  private final Provider<SyncPendenteRepository> syncPendenteRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<DecisaoLocalDao> decisaoLocalDaoProvider;

  private final Provider<PerfilRepository> perfilRepositoryProvider;

  /**
   * create passes the providers positionally, so its argument order must match this one exactly.
   * Swapping two providers of the same type would compile but wire the wrong dependency.
   */
  public ActiveRouteViewModel_Factory(Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<CnefeRepository> cnefeRepositoryProvider,
      Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider,
      Provider<SyncPendenteRepository> syncPendenteRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DecisaoLocalDao> decisaoLocalDaoProvider,
      Provider<PerfilRepository> perfilRepositoryProvider) {
    this.enderecoRepositoryProvider = enderecoRepositoryProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.cnefeRepositoryProvider = cnefeRepositoryProvider;
    this.cnefeNuvemRepositoryProvider = cnefeNuvemRepositoryProvider;
    this.syncPendenteRepositoryProvider = syncPendenteRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.decisaoLocalDaoProvider = decisaoLocalDaoProvider;
    this.perfilRepositoryProvider = perfilRepositoryProvider;
  }

  @Override
  public ActiveRouteViewModel get() {
    // A new ActiveRouteViewModel is made on every call. Java evaluates the arguments left to
    // right, from enderecoRepositoryProvider to perfilRepositoryProvider, so a provider that
    // throws stops construction before any later provider is asked.
    return newInstance(enderecoRepositoryProvider.get(), locationServiceProvider.get(), cnefeRepositoryProvider.get(), cnefeNuvemRepositoryProvider.get(), syncPendenteRepositoryProvider.get(), authRepositoryProvider.get(), sessionManagerProvider.get(), decisaoLocalDaoProvider.get(), perfilRepositoryProvider.get());
  }

  /**
   * Wraps the given providers in a new factory without checking them. A null provider only fails
   * later, when get() dereferences it.
   */
  public static ActiveRouteViewModel_Factory create(
      Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<CnefeRepository> cnefeRepositoryProvider,
      Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider,
      Provider<SyncPendenteRepository> syncPendenteRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DecisaoLocalDao> decisaoLocalDaoProvider,
      Provider<PerfilRepository> perfilRepositoryProvider) {
    return new ActiveRouteViewModel_Factory(enderecoRepositoryProvider, locationServiceProvider, cnefeRepositoryProvider, cnefeNuvemRepositoryProvider, syncPendenteRepositoryProvider, authRepositoryProvider, sessionManagerProvider, decisaoLocalDaoProvider, perfilRepositoryProvider);
  }

  /**
   * Builds the ViewModel from dependencies that are already resolved. The parameter list mirrors
   * the ActiveRouteViewModel constructor one to one, and get() relies on that order.
   */
  public static ActiveRouteViewModel newInstance(EnderecoRepository enderecoRepository,
      LocationService locationService, CnefeRepository cnefeRepository,
      CnefeNuvemRepository cnefeNuvemRepository, SyncPendenteRepository syncPendenteRepository,
      AuthRepository authRepository, SessionManager sessionManager,
      DecisaoLocalDao decisaoLocalDao, PerfilRepository perfilRepository) {
    return new ActiveRouteViewModel(enderecoRepository, locationService, cnefeRepository, cnefeNuvemRepository, syncPendenteRepository, authRepository, sessionManager, decisaoLocalDao, perfilRepository);
  }
}
