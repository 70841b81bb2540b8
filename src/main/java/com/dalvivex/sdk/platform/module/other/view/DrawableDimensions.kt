/*
 * Holds a drawable's width and height as one value.
 */
package com.dalvivex.sdk.platform.module.other.view

internal data class DrawableDimensions(val width: Int, val height: Int)
