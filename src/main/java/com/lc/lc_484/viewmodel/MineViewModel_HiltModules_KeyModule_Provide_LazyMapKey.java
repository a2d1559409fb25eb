/*
 * Records MineViewModel's qualified name as a lazy map key, next to a field of that class type.
 */
package com.lc.lc_484.viewmodel;

public final class MineViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.MineViewModel";

  static MineViewModel keepFieldType;
}
