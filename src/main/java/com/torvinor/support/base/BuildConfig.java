package com.torvinor.support.base;

public final class BuildConfig {

    /**
     * 此类用于构建库包Build信息的配置
     */

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String COMBO_VERSION = "2.42.1";
    public static final String LIBRARY_PACKAGE_NAME = "com.torvinor.support.base";
}
