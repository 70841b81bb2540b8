package com.torvinor.support.base

import android.content.res.ColorStateList
import android.graphics.Color

object UIConfigCenter {
    /** The UI's colour palette. */
    object Colors {
        val TITLE_TEXT = Color.parseColor("#333333")
        val SUBTITLE_TEXT = Color.parseColor("#666666")
        val BODY_TEXT = Color.parseColor("#808080")
        val CIPHER_TEXT = Color.parseColor("#999999")
        val WARNING_TEXT = Color.parseColor("#F25A5A")
        val BTN_TEXT_PRIMARY = Color.parseColor("#FFFFFF")
        val BTN_TEXT_SECONDARY = Color.parseColor("#4B5366")
        val TEXT_INTERACT = Color.parseColor("#3DA1FF")
        val TEXT_INTERACT_PRESS = Color.parseColor("#2B7FCC")
        val TEXT_OINTERACT = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(TEXT_INTERACT_PRESS, TEXT_INTERACT)
        )
        val MODULE_FILL = Color.parseColor("#F5F5F5")
        val LIST_STROKE = Color.parseColor("#E6E6E6")
        val SWITCH_ON_BG = Color.parseColor("#3DA1FF")
        val SWITCH_ON_BG_D = Color.parseColor("#9ED0FF")
        val SWITCH_OFF_BG = Color.parseColor("#CCCCCC")
        val SWITCH_CIRCLE_ICON = Color.parseColor("#FFFFFF")
    }
}
