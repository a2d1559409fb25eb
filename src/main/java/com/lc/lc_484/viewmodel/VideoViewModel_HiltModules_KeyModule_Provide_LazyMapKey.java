/*
 * Holds the class-name string used as KeyModule's lazy map key, with a static field typed as
 * VideoViewModel.
 */
package com.lc.lc_484.viewmodel;

public final class VideoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VideoViewModel
      keepFieldType;

  @SuppressWarnings("rawtypes")
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.VideoViewModel";
}
