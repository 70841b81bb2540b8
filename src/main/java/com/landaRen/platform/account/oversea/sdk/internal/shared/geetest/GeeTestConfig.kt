/*
 * Holds the captcha settings that both versions share: the dialog stays open on an outside touch,
 * and loading uses a 10000 timeout. It also supplies the language code. Version 3 takes
 * TorvoVexInfo.languageCode as it is, while version 4 maps it through GT4LanguageMap.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.geetest

import com.landaren.platform.account.oversea.sdk.TorvoVexInfo

internal object GeeTestConfig {

    const val IS_CANCELED_ON_TOUCH_OUTSIDE = false

    const val TIMEOUT = 10000

    fun getGEETEST3LANG(): String {
        return TorvoVexInfo.languageCode
    }

    fun getGEETEST4LANG(): String {
        // The lookup is exact and case-sensitive, and any key not in the map falls back to
        // ENGLISH. For example, "zh-tw" gives "zho-tw", but "zh-hk" or "EN" give "eng".
        return GT4LanguageMap[TorvoVexInfo.languageCode] ?: ENGLISH
    }

    /**
     * Keys are lower-case, with a bare form and a region form for most languages. Chinese has only
     * region forms, so a bare "zh" falls back to English.
     */
    private val GT4LanguageMap = mapOf(
        "zh-cn" to CHINESE,
        "zh-tw" to CHINESE_TW,
        "en" to ENGLISH,
        "en-us" to ENGLISH,
        "de" to GERMAN,
        "de-de" to GERMAN,
        "es" to SPANISH,
        "es-es" to SPANISH,
        "fr" to FRENCH,
        "fr-fr" to FRENCH,
        "ja" to JAPANESE,
        "ja-jp" to JAPANESE,
        "id" to INDONESIAN,
        "id-id" to INDONESIAN,
        "ko" to KOREAN,
        "ko-kr" to KOREAN,
        "ru" to RUSSIAN,
        "ru-ru" to RUSSIAN,
        "pt" to PORTUGUESE,
        "pt-pt" to PORTUGUESE,
        "th" to THAI,
        "th-th" to THAI,
        "vi" to VIETNAMESE,
        "vi-vn" to VIETNAMESE,
        "it" to ITALIAN,
        "it-it" to ITALIAN,
        "tr" to TURKISH,
        "tr-tr" to TURKISH
    )

    private const val CHINESE = "zho"

    private const val CHINESE_TW = "zho-tw"

    private const val ENGLISH = "eng"

    private const val GERMAN = "deu"

    private const val SPANISH = "spa"

    private const val FRENCH = "fra"

    private const val JAPANESE = "jpn"

    private const val INDONESIAN = "ind"

    private const val KOREAN = "kor"

    private const val RUSSIAN = "rus"

    private const val PORTUGUESE = "por"

    private const val THAI = "tha"

    private const val VIETNAMESE = "vie"

    private const val ITALIAN = "isl"

    private const val TURKISH = "tur"
}
