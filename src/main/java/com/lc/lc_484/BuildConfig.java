package com.lc.lc_484;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.huahuomedia.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guonei";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "1.1.1";
  public static final Boolean IS_AUDIT_MODE = false;
  public static final Boolean IS_GOOGLE = IS_AUDIT_MODE;
  public static final String STORE_TYPE = "guonei";
}
