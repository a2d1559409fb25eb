package com.lc.lc_484.viewmodel;

public final class AstrolabeChartViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so its name stays valid.
  static AstrolabeChartViewModel keepFieldType;

  /**
   * Must equal the name used by the binds key.
   */
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.AstrolabeChartViewModel";
}
