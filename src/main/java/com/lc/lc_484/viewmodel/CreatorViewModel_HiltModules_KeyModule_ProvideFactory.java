/*
 * Hands Dagger the constant true for CreatorViewModel's key-set entry by forwarding get() and
 * provide() to KeyModule.provide(). create() returns a shared instance.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class CreatorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreatorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreatorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created once, on first access through create().
     */
    static final CreatorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreatorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
