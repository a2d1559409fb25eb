/*
 * Keeps NoticeViewModel's qualified name as a lazy map key string, beside a field typed with that
 * class.
 */
package com.lc.lc_484.viewmodel;

public final class NoticeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.NoticeViewModel";

  static NoticeViewModel keepFieldType;
}
