/*
 * Stores NoticeViewModel's qualified name as a lazy map key, paired with a field of that class
 * type.
 */
package com.lc.lc_484.viewmodel;

public final class NoticeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.NoticeViewModel";

  static NoticeViewModel keepFieldType;
}
