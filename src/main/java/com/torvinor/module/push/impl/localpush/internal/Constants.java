package com.torvinor.module.push.impl.localpush.internal;

/**
 * Intent and storage keys shared by the local push classes.
 */
public interface Constants {
    /**
     * Key for the serializable entity extra in the Intent
     */
    String ENTITY = "entity";
    String BUNDLE = "bundle";
    String PUSH_MSG = "push_message";
    String IDS = "ids";
}
