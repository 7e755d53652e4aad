/*
 * Builds RouteBuildViewModel instances for dependency injection from nine providers of
 * repositories, a LogradouroPorCepResolver and a LocationService. The constructor or create stores
 * the providers; get draws one value from each in turn and hands all nine to newInstance, which
 * calls the RouteBuildViewModel constructor. Nothing is cached here, so every get call yields a
 * new ViewModel, while the dependencies it receives may be shared or fresh depending on how each
 * provider is scoped.
 */
package br.com.dorrovel.app.ui.routebuild;

import br.com.dorrovel.app.data.repository.ConfigRemotaRepository;
import br.com.dorrovel.app.data.repository.EscolhaEnderecoRepository;
import br.com.dorrovel.app.data.repository.LogradouroPorCepResolver;
import br.com.dorrovel.app.data.service.LocationService;
import br.com.dorrovel.app.domain.repository.AuthRepository;
import br.com.dorrovel.app.domain.repository.CnefeNuvemRepository;
import br.com.dorrovel.app.domain.repository.CnefeRepository;
import br.com.dorrovel.app.domain.repository.EnderecoRepository;
import br.com.dorrovel.app.domain.repository.ValidacaoEnderecoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RouteBuildViewModel_Factory implements Factory<RouteBuildViewModel> {
  /**
   * Providers rather than resolved values are held, so dependencies are only obtained when a
   * ViewModel is actually built.
   */
  private final Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider;

  private final Provider<EnderecoRepository> enderecoRepositoryProvider;

  private final Provider<LocationService> locationServiceProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<LogradouroPorCepResolver> logradouroPorCepResolverProvider;

  private final Provider<ValidacaoEnderecoRepository> validacaoEnderecoRepositoryProvider;

  private final Provider<EscolhaEnderecoRepository> escolhaEnderecoRepositoryProvider;

  private final Provider<ConfigRemotaRepository> configRemotaRepositoryProvider;

  private final Provider<CnefeRepository> cnefeRepositoryProvider;

  /**
   * Parameter order here, in create and in newInstance must line up with the RouteBuildViewModel
   * constructor; all nine types are distinct, so a swapped argument fails to compile rather than
   * passing the wrong object.
   */
  public RouteBuildViewModel_Factory(Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<LogradouroPorCepResolver> logradouroPorCepResolverProvider,
      Provider<ValidacaoEnderecoRepository> validacaoEnderecoRepositoryProvider,
      Provider<EscolhaEnderecoRepository> escolhaEnderecoRepositoryProvider,
      Provider<ConfigRemotaRepository> configRemotaRepositoryProvider,
      Provider<CnefeRepository> cnefeRepositoryProvider) {
    // Fields are final and set once; the factory keeps no other state, so one instance can serve
    // repeated get calls.
    this.cnefeNuvemRepositoryProvider = cnefeNuvemRepositoryProvider;
    this.enderecoRepositoryProvider = enderecoRepositoryProvider;
    this.locationServiceProvider = locationServiceProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.logradouroPorCepResolverProvider = logradouroPorCepResolverProvider;
    this.validacaoEnderecoRepositoryProvider = validacaoEnderecoRepositoryProvider;
    this.escolhaEnderecoRepositoryProvider = escolhaEnderecoRepositoryProvider;
    this.configRemotaRepositoryProvider = configRemotaRepositoryProvider;
    this.cnefeRepositoryProvider = cnefeRepositoryProvider;
  }

  @Override
  public RouteBuildViewModel get() {
    // Providers are called left to right in constructor order, cnefeNuvem first and cnefe last; if
    // one throws, the earlier ones have already been queried and no ViewModel is created.
    return newInstance(cnefeNuvemRepositoryProvider.get(), enderecoRepositoryProvider.get(), locationServiceProvider.get(), authRepositoryProvider.get(), logradouroPorCepResolverProvider.get(), validacaoEnderecoRepositoryProvider.get(), escolhaEnderecoRepositoryProvider.get(), configRemotaRepositoryProvider.get(), cnefeRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor; it adds no checks, so a null provider surfaces only
   * when get is called.
   */
  public static RouteBuildViewModel_Factory create(
      Provider<CnefeNuvemRepository> cnefeNuvemRepositoryProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LocationService> locationServiceProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<LogradouroPorCepResolver> logradouroPorCepResolverProvider,
      Provider<ValidacaoEnderecoRepository> validacaoEnderecoRepositoryProvider,
      Provider<EscolhaEnderecoRepository> escolhaEnderecoRepositoryProvider,
      Provider<ConfigRemotaRepository> configRemotaRepositoryProvider,
      Provider<CnefeRepository> cnefeRepositoryProvider) {
    return new RouteBuildViewModel_Factory(cnefeNuvemRepositoryProvider, enderecoRepositoryProvider, locationServiceProvider, authRepositoryProvider, logradouroPorCepResolverProvider, validacaoEnderecoRepositoryProvider, escolhaEnderecoRepositoryProvider, configRemotaRepositoryProvider, cnefeRepositoryProvider);
  }

  /**
   * Builds a ViewModel directly from already-resolved dependencies, bypassing the providers; get
   * funnels through here so construction lives in one place.
   */
  public static RouteBuildViewModel newInstance(CnefeNuvemRepository cnefeNuvemRepository,
      EnderecoRepository enderecoRepository, LocationService locationService,
      AuthRepository authRepository, LogradouroPorCepResolver logradouroPorCepResolver,
      ValidacaoEnderecoRepository validacaoEnderecoRepository,
      EscolhaEnderecoRepository escolhaEnderecoRepository,
      ConfigRemotaRepository configRemotaRepository, CnefeRepository cnefeRepository) {
    return new RouteBuildViewModel(cnefeNuvemRepository, enderecoRepository, locationService, authRepository, logradouroPorCepResolver, validacaoEnderecoRepository, escolhaEnderecoRepository, configRemotaRepository, cnefeRepository);
  }
}
