/*
 * Gives NoticeViewModel's key-set entry by forwarding to KeyModule.provide(), which returns true;
 * create() hands out one shared instance.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class NoticeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NoticeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NoticeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom, so the shared instance is built on first use of create() and only once.
   */
  private static final class InstanceHolder {
    static final NoticeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NoticeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
