/*
 * Holds the class-name string used as BindsModule's lazy map key, along with a static field typed
 * as WalletViewModel.
 */
package com.lc.lc_484.viewmodel;

public final class WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletViewModel
      keepFieldType;

  @SuppressWarnings("rawtypes")
  public static String lazyClassKeyName = "com.lc.lc_484.viewmodel.WalletViewModel";
}
