/*
 * Callbacks for an alert with confirm and close buttons plus back press; arguments and callbacks
 * may be null.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback

import org.json.JSONObject

interface IAlertAction {
    fun onBackPressed()
    fun onConfirmButtonClick(args: JSONObject?, callback: INormalCallback?)
    fun onCloseButtonClick(args: JSONObject?, callback: INormalCallback?)
}
