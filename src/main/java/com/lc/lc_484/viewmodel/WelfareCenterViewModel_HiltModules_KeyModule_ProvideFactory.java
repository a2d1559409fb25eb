/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean, and get() boxes the true value it
 * returns. Because the factory carries no state, create() always returns the single instance held
 * in InstanceHolder, which the JVM initializes on first access.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WelfareCenterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WelfareCenterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WelfareCenterViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WelfareCenterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WelfareCenterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
