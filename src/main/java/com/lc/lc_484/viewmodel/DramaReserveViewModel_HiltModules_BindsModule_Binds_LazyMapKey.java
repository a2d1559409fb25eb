/*
 * Keeps DramaReserveViewModel's qualified name as a lazy map key string, beside a field typed with
 * that class.
 */
package com.lc.lc_484.viewmodel;

public final class DramaReserveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.DramaReserveViewModel";

  static DramaReserveViewModel keepFieldType;
}
