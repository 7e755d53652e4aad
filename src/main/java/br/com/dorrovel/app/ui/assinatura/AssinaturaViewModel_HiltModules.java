/*
 * Makes AssinaturaViewModel injectable through Hilt's ViewModel map. The abstract BindsModule
 * binds the concrete ViewModel under its class key within the ViewModel component. KeyModule
 * contributes that same class key, with a constant true, to the key set held in the
 * activity-retained component, which lists the ViewModels Hilt can create.
 */
package br.com.dorrovel.app.ui.assinatura;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssinaturaViewModel_HiltModules {
  private AssinaturaViewModel_HiltModules() {}

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AssinaturaViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(AssinaturaViewModel vm);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(AssinaturaViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
