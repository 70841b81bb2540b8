/*
 * Stores ComboElement instances and looks them up by element id.
 */
package com.landaren.combo.plugin.ui

interface IElementsManager {
    fun registerElement(element: ComboElement)
    fun getElement(elementId: String): ComboElement
}
