/*
 * Yields FileViewModel's key-set entry by forwarding to KeyModule.provide(), which returns true;
 * create() returns one shared instance.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class FileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building INSTANCE until create() first runs, and class initialization
   * guarantees a single instance.
   */
  private static final class InstanceHolder {
    static final FileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
