/*
 * Records NovelDetailViewModel's qualified name as a lazy map key, beside a field of that class
 * type.
 */
package com.lc.lc_484.viewmodel;

public final class NovelDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.NovelDetailViewModel";

  static NovelDetailViewModel keepFieldType;
}
