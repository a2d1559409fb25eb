/*
 * Registers NoticeViewModel with Hilt through two modules. KeyModule adds an entry to the
 * ViewModel key set, and BindsModule maps the same class key to the injected instance.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NoticeViewModel_HiltModules {
  private NoticeViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NoticeViewModel.class)
    public static boolean provide() {
      // A key set only reads the class key, so true stands in as the map value.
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
    @LazyClassKey(NoticeViewModel.class)
    public abstract ViewModel binds(NoticeViewModel vm);
  }
}
