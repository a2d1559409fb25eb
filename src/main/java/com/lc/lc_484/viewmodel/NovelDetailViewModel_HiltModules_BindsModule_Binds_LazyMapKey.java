/*
 * Holds NovelDetailViewModel's qualified name as a lazy map key string, with a field typed with
 * that class.
 */
package com.lc.lc_484.viewmodel;

public final class NovelDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.NovelDetailViewModel";

  static NovelDetailViewModel keepFieldType;
}
