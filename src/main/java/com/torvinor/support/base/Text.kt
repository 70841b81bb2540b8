package com.torvinor.support.base

/** Text sizes of the UI, in design px (see ScreenUtils.getDesignPx). */
object Text {
    val SIZE_14 = 14
    val SIZE_16 = 16
    val SIZE_24 = 24
    val SIZE_28 = 28
}
