/*
 * Marker interface with no methods, extended by every ApiContract request contract.
 */
package com.dalvivex.sdk.platform.common.mvp;

public interface BaseMvpModel {
}
