/*
 * Stores HomeViewModel's qualified name as a lazy map key, beside a field of that class type.
 */
package com.lc.lc_484.viewmodel;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.HomeViewModel";

  static HomeViewModel keepFieldType;
}
