/*
 * Builds LoginViewModel instances for dependency injection from three repository providers. The
 * constructor or create stores the providers; each get call pulls one value from each provider and
 * hands them to newInstance, which calls the LoginViewModel constructor.
 */
package br.com.dorrovel.app.ui.login;

import br.com.dorrovel.app.domain.repository.AuthRepository;
import br.com.dorrovel.app.domain.repository.EnderecoRepository;
import br.com.dorrovel.app.domain.repository.LicencaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Providers are held rather than values, so each get call asks them afresh; whether the same
   * repository comes back depends on each provider's own scope.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<EnderecoRepository> enderecoRepositoryProvider;

  private final Provider<LicencaRepository> licencaRepositoryProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LicencaRepository> licencaRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.enderecoRepositoryProvider = enderecoRepositoryProvider;
    this.licencaRepositoryProvider = licencaRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Providers are queried in constructor-argument order (auth, endereco, licenca); if one
    // throws, no ViewModel is built.
    return newInstance(authRepositoryProvider.get(), enderecoRepositoryProvider.get(), licencaRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<EnderecoRepository> enderecoRepositoryProvider,
      Provider<LicencaRepository> licencaRepositoryProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, enderecoRepositoryProvider, licencaRepositoryProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      EnderecoRepository enderecoRepository, LicencaRepository licencaRepository) {
    return new LoginViewModel(authRepository, enderecoRepository, licencaRepository);
  }
}
