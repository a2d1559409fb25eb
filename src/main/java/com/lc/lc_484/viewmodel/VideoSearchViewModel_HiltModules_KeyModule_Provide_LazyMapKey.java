/*
 * Holds the class-name string used as KeyModule's lazy map key, plus a static field typed as
 * VideoSearchViewModel.
 */
package com.lc.lc_484.viewmodel;

public final class VideoSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VideoSearchViewModel
      keepFieldType;

  @SuppressWarnings("rawtypes")
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.VideoSearchViewModel";
}
