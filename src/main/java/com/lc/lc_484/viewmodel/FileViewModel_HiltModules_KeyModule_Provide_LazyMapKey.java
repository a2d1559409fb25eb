/*
 * Records FileViewModel's qualified name as a lazy map key, paired with a field typed with that
 * class.
 */
package com.lc.lc_484.viewmodel;

public final class FileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.FileViewModel";

  static FileViewModel keepFieldType;
}
