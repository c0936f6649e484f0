package com.sytadex.filemanager.gui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mediaplayer.smart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mobile";
  public static final int VERSION_CODE = 5019;
  public static final String VERSION_NAME = "0.9.3";
}
