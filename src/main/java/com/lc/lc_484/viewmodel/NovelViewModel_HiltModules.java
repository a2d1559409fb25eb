/*
 * Registers NovelViewModel with Hilt's view model map through two Dagger modules keyed by the same
 * class. BindsModule contributes the instance binding, and KeyModule adds a key-set entry for it.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NovelViewModel_HiltModules {
  private NovelViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(NovelViewModel.class)
    public abstract ViewModel binds(NovelViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is always true; only the map key carries information here.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NovelViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
