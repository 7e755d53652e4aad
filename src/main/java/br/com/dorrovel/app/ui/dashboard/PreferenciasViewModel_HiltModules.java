package br.com.dorrovel.app.ui.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PreferenciasViewModel_HiltModules {
  private PreferenciasViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts this ViewModel into the class-keyed map of ViewModel providers, so it can be looked up
     * by its type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PreferenciasViewModel.class)
    public abstract ViewModel binds(PreferenciasViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * A matching entry under the same class key. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PreferenciasViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
