/*
 * Contract for a UI, identified by id, that can be shown and closed.
 */
package com.landaren.combo.plugin.ui

interface IComboUIEvent {
    fun getInterfaceId(): String
    fun showUI()
    fun closeUI()
}
