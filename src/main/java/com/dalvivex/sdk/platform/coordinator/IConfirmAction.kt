/*
 * Callbacks for a confirm dialog with left and right buttons plus back press; arguments and
 * callbacks may be null.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback

import org.json.JSONObject

interface IConfirmAction {
    fun onBackPressed()
    fun onLeftButtonClick(args: JSONObject?, callback: INormalCallback?)
    fun onRightButtonClick(args: JSONObject?, callback: INormalCallback?)
}
