/*
 * Registers RouteBuildViewModel with Hilt through two nested Dagger modules, one marking the class
 * as a ViewModel key and one supplying the instance by that key.
 */
package br.com.dorrovel.app.ui.routebuild;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RouteBuildViewModel_HiltModules {
  private RouteBuildViewModel_HiltModules() {
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Installed in ActivityRetainedComponent, this contributes a true flag under the
     * RouteBuildViewModel key, where only presence matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RouteBuildViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected RouteBuildViewModel into the ViewModelComponent's ViewModel map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RouteBuildViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(RouteBuildViewModel vm);
  }
}
