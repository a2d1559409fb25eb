package com.lc.lc_484.viewmodel;

/**
 * The string must stay equal to RankingViewModel's full class name, or the key will not match.
 */
public final class RankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Class name used as the lazy map key
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.RankingViewModel";

  // Keeps the key type referenced
  static RankingViewModel keepFieldType;
}
