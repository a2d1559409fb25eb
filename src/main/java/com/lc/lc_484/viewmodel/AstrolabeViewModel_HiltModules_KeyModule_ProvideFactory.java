/*
 * Supplies AstrolabeViewModel's key-set value, true, to Dagger by forwarding get() and provide()
 * to KeyModule.provide(). create() returns a single shared instance.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class AstrolabeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AstrolabeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AstrolabeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built by class initialization the first time create() reads it.
     */
    static final AstrolabeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AstrolabeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
