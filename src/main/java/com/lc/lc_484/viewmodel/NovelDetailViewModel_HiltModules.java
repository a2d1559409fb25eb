/*
 * Registers NovelDetailViewModel with Hilt through two modules. KeyModule contributes a
 * class-keyed entry to the ViewModel key set, and BindsModule maps that same key to the injected
 * instance.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NovelDetailViewModel_HiltModules {
  private NovelDetailViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NovelDetailViewModel.class)
    public static boolean provide() {
      // Only the class key counts in the key set, so the constant true just fills the map value.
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
    @LazyClassKey(NovelDetailViewModel.class)
    public abstract ViewModel binds(NovelDetailViewModel vm);
  }
}
