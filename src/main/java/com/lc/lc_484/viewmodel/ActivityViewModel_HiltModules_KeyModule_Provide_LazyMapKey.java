package com.lc.lc_484.viewmodel;

public final class ActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so its name stays valid.
  static ActivityViewModel keepFieldType;

  /**
   * Must equal the name above, since both maps use the same key.
   */
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.ActivityViewModel";
}
