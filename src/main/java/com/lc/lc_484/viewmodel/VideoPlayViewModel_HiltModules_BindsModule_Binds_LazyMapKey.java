package com.lc.lc_484.viewmodel;

/**
 * The string must stay equal to VideoPlayViewModel's full class name, or the key will not match.
 */
public final class VideoPlayViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Class name used as the lazy map key
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.VideoPlayViewModel";

  // Keeps the key type referenced
  static VideoPlayViewModel keepFieldType;
}
