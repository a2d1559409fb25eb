/*
 * Stores DramaReserveViewModel's qualified name as a lazy map key, plus a field typed with that
 * class.
 */
package com.lc.lc_484.viewmodel;

public final class DramaReserveViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.DramaReserveViewModel";

  static DramaReserveViewModel keepFieldType;
}
