package com.lc.lc_484.viewmodel;

/**
 * The string must stay equal to TeenageViewModel's full class name, or the key will not match.
 */
public final class TeenageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Class name used as the lazy map key
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.TeenageViewModel";

  // Keeps the key type referenced
  static TeenageViewModel keepFieldType;
}
