package com.dalvivex.sdk.platform.common.utils

import java.util.Locale

/** The player's country as an ISO 3166 alpha-3 code (as "CHN"), from the device locale; null when unknown. */
object CountryUtils {
    @JvmStatic
    fun getCountry(): String? = try {
        // "" when the locale has no country, which gives null.
        Locale.getDefault().isO3Country.takeIf { it.isNotEmpty() }
    } catch (e: java.util.MissingResourceException) {
        null
    }
}
