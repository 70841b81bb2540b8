/*
 * Names the two web view themes by their string value.
 */
package com.landaren.platform.account.oversea.sdk

enum class WebviewTheme(val value: String) {
    LIGHT("light"),
    DARK("dark");

    companion object {
        /**
         * Matches on value, not on enum name, so null or unknown text such as "Dark" falls back to
         * LIGHT.
         */
        fun fromName(name: String?): WebviewTheme {
            return when (name) {
                LIGHT.value -> LIGHT
                DARK.value -> DARK
                else -> LIGHT
            }
        }
    }
}
