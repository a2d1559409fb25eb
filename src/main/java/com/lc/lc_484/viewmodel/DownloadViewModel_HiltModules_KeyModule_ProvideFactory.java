/*
 * Supplies DownloadViewModel's key-set entry by delegating to KeyModule.provide(), which returns
 * true, and get() boxes it as a Boolean.
 */
package com.lc.lc_484.viewmodel;

import dagger.internal.Factory;

public final class DownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DownloadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DownloadViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built the first time create() reaches this class, and JVM class
   * initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    static final DownloadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
