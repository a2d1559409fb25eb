/*
 * Registers WelfareCenterViewModel in Hilt's ViewModel multibinding maps under a lazy class key.
 * KeyModule adds a true entry to the key set, which marks the class as injectable, while
 * BindsModule maps the same key to the instance Dagger constructs, typed as ViewModel.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WelfareCenterViewModel_HiltModules {
  private WelfareCenterViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(WelfareCenterViewModel.class)
    public static boolean provide() {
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
    @LazyClassKey(WelfareCenterViewModel.class)
    public abstract ViewModel binds(WelfareCenterViewModel vm);
  }
}
