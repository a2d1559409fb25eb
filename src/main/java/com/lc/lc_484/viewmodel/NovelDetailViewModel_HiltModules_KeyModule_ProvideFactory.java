/*
 * Supplies NovelDetailViewModel's key-set entry by delegating to KeyModule.provide(), which
 * returns true; get() boxes the result.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class NovelDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NovelDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NovelDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when create() first touches this holder, and class initialization ensures
   * that happens only once.
   */
  private static final class InstanceHolder {
    static final NovelDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NovelDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
