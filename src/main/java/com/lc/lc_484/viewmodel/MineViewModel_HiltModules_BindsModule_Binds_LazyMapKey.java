/*
 * Holds MineViewModel's qualified name as a lazy map key string, plus a field typed with that
 * class.
 */
package com.lc.lc_484.viewmodel;

public final class MineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.MineViewModel";

  static MineViewModel keepFieldType;
}
