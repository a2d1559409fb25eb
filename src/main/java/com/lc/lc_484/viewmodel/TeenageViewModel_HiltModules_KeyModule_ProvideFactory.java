/*
 * Exposes the TeenageViewModel key-set entry as a Dagger Factory; create returns one shared
 * instance, and get always yields true through KeyModule.provide.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class TeenageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TeenageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TeenageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder delays creating INSTANCE until create is first called, and the JVM initializes it
   * only once.
   */
  private static final class InstanceHolder {
    static final TeenageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TeenageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
