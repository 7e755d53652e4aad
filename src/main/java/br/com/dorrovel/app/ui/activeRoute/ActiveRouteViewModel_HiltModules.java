/*
 * Registers ActiveRouteViewModel with Hilt through two modules keyed by the ViewModel class.
 * BindsModule, installed in the ViewModel component, maps that key to the ViewModel instance.
 * KeyModule, installed in the activity-retained component, puts the same key into the set of known
 * Hilt ViewModels. Its boolean value only marks membership.
 */
package br.com.dorrovel.app.ui.activeRoute;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActiveRouteViewModel_HiltModules {
  private ActiveRouteViewModel_HiltModules() {}

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(ActiveRouteViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(ActiveRouteViewModel vm);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(ActiveRouteViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
