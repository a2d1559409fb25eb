package com.lc.lc_484.viewmodel;

public final class CommentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced so its name stays valid.
  static CommentViewModel keepFieldType;

  /**
   * Must equal the name used by the binds key.
   */
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.CommentViewModel";
}
