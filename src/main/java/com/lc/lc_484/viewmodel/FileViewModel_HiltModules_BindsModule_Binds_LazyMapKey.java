/*
 * Holds FileViewModel's qualified name as a lazy map key string, alongside a field of that class
 * type.
 */
package com.lc.lc_484.viewmodel;

public final class FileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.FileViewModel";

  static FileViewModel keepFieldType;
}
