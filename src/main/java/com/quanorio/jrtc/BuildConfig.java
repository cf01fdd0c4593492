package com.quanorio.jrtc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quanorio.jrtc";
  public static final String BUILD_TYPE = "release";
  public static final boolean JRTC_SDK_DEBUG = false;
  public static final boolean JRTC_SDK_GM_OPEN = false;
  public static final boolean JRTC_SDK_MINIMIZE = true;
  public static final String JRTC_SDK_VERSION = "5.5.201";
}
