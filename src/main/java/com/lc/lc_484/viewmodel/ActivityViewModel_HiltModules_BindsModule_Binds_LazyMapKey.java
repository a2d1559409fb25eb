package com.lc.lc_484.viewmodel;

public final class ActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced so its name stays valid.
  static ActivityViewModel keepFieldType;

  /**
   * Holds the class as a name, so lookup need not load it.
   */
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.ActivityViewModel";
}
