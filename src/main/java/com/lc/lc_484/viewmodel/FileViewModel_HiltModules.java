/*
 * Registers FileViewModel with Hilt in two modules. KeyModule puts a class-keyed entry into the
 * ViewModel key set, and BindsModule maps that same class key to the injected instance, typed as
 * ViewModel.
 */
package com.lc.lc_484.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FileViewModel_HiltModules {
  private FileViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(FileViewModel.class)
    public static boolean provide() {
      // Only the presence of the class key counts in the key set, so true is just a placeholder
      // map value.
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
    @LazyClassKey(FileViewModel.class)
    public abstract ViewModel binds(FileViewModel vm);
  }
}
