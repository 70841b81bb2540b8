package com.torvinor.support.basewebview;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.torvinor.support.basewebview";
    /** Whether the combo's joypad control of web views is built in ("true"/"false"). */
    public static final String JOY_PAD_COMBO = "false";
}
