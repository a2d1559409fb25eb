package com.zxj.readerlibrary;

/**
 * R class of the reader library. aapt merges the library's resources into the app package, so each
 * id here is the app's id of the same resource (com.lc.lc_484.R).
 */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int font_system_default = com.lc.lc_484.R.string.font_system_default;
  }
}
