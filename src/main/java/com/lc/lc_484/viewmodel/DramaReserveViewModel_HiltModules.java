/*
 * Registers DramaReserveViewModel with Hilt through two modules. KeyModule adds an entry to the
 * ViewModel key set, and BindsModule maps the same class key to the injected ViewModel instance.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DramaReserveViewModel_HiltModules {
  private DramaReserveViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(DramaReserveViewModel.class)
    public static boolean provide() {
      // A key set only uses the entry's class key, so the constant true simply fills the map
      // value.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(DramaReserveViewModel.class)
    public abstract ViewModel binds(DramaReserveViewModel vm);
  }
}
