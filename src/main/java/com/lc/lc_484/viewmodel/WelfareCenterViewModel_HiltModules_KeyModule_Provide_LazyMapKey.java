/*
 * Holds the class-name string used as KeyModule's lazy map key, together with a static field typed
 * as WelfareCenterViewModel.
 */
package com.lc.lc_484.viewmodel;

public final class WelfareCenterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WelfareCenterViewModel
      keepFieldType;

  @SuppressWarnings("rawtypes")
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.WelfareCenterViewModel";
}
