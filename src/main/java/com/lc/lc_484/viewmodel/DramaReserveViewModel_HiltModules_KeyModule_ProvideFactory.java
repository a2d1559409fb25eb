/*
 * Gives DramaReserveViewModel's key-set entry by forwarding to KeyModule.provide(), which always
 * returns true; get() boxes that result.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class DramaReserveViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DramaReserveViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DramaReserveViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nested holder class, so the single shared instance is created only when create() first needs
   * it, and exactly once.
   */
  private static final class InstanceHolder {
    static final DramaReserveViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DramaReserveViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
