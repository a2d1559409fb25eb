package com.lc.lc_484.viewmodel;

/**
 * The string must stay the fully qualified name of DownloadViewModel.
 */
public final class DownloadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.DownloadViewModel";

  static DownloadViewModel keepFieldType;
}
