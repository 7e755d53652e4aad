/*
 * Builds PreferenciasViewModel objects from three dependencies: SessionManager, AuthRepository and
 * SyncPendenteRepository, each held as a Provider. A get() call pulls one value from every
 * Provider and passes them to newInstance, which calls the constructor. create() and the
 * constructor only store the Providers, so nothing is resolved before the first get().
 */
package br.com.dorrovel.app.ui.dashboard;

import br.com.dorrovel.app.data.local.SessionManager;
import br.com.dorrovel.app.data.repository.SyncPendenteRepository;
import br.com.dorrovel.app.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenciasViewModel_Factory implements Factory<PreferenciasViewModel> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SyncPendenteRepository> syncPendenteRepositoryProvider;

  public PreferenciasViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SyncPendenteRepository> syncPendenteRepositoryProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.syncPendenteRepositoryProvider = syncPendenteRepositoryProvider;
  }

  @Override
  public PreferenciasViewModel get() {
    // The order here, session manager, AuthRepository, then SyncPendenteRepository, must match
    // newInstance and the PreferenciasViewModel constructor, since two swapped arguments of
    // different types would fail to compile but a reordered constructor needs this call updated.
    return newInstance(sessionManagerProvider.get(), authRepositoryProvider.get(), syncPendenteRepositoryProvider.get());
  }

  public static PreferenciasViewModel_Factory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SyncPendenteRepository> syncPendenteRepositoryProvider) {
    return new PreferenciasViewModel_Factory(sessionManagerProvider, authRepositoryProvider, syncPendenteRepositoryProvider);
  }

  /**
   * Usable directly when the three dependencies already exist.
   */
  public static PreferenciasViewModel newInstance(SessionManager sessionManager,
      AuthRepository authRepository, SyncPendenteRepository syncPendenteRepository) {
    return new PreferenciasViewModel(sessionManager, authRepository, syncPendenteRepository);
  }
}
