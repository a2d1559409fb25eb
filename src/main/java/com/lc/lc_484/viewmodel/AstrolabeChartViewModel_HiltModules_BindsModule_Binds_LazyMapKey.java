package com.lc.lc_484.viewmodel;

public final class AstrolabeChartViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced so its name stays valid.
  static AstrolabeChartViewModel keepFieldType;

  /**
   * Holds the class as a name, so lookup need not load it.
   */
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.AstrolabeChartViewModel";
}
