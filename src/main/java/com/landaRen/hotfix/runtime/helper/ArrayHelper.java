package com.landaren.hotfix.runtime.helper;

/** Shared arguments for hotfix dispatches of members that take none. */
public final class ArrayHelper {

    /**
     * Zero length, so the array has nothing to change; one shared instance avoids an allocation
     * per dispatch.
     */
    public static final Object[] EMPTY = new Object[0];

    private ArrayHelper() {
    }
}
