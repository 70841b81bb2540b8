/*
 * Formats epoch milliseconds into strings and parses strings back into epoch milliseconds, with a
 * language tag choosing the Locale. All three conversion methods use dateFormatHolder, which keeps
 * one ThreadLocal SimpleDateFormat per (pattern, locale) pair, so each thread reuses its own
 * formatter instead of sharing one mutable instance. Because an entry can be reached from any of
 * the methods with different time zones, each call sets the time zone on the formatter just before
 * using it. Every method catches any Throwable, logs it, and returns a fallback ("" or 0) instead
 * of throwing.
 */
package com.dalvivex.sdk.platform.common.utils

import android.annotation.SuppressLint
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * description:时间辅助类
 */
object DateUtils {
    /**
     * When this is non-null and its isRedirect returns true for a method's index (0 to 3, one per
     * method), that method returns the invocationDispatch result and skips its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     cache SimpleDateFormat in thread
    */
    @JvmField
    val dateFormatHolder = ConcurrentHashMap<Pair<String, Locale>, ThreadLocal<SimpleDateFormat>>()

    /**
     * Matches only the exact lowercase tags listed, so "zh-CN" or "EN" fall through to
     * Locale.getDefault(), as do "default" and any unknown tag.
     */
    fun getLocale(language : String): Locale {
        if(m__m?.isRedirect(0) == true){
            return m__m?.invocationDispatch(0, this, language) as Locale;
        }
        return when (language) {
            "zh-cn" ->  Locale.CHINESE
            "zh-tw" ->  Locale.TRADITIONAL_CHINESE
            "es","es-es" ->  
                SPANISH
            "en-us","en" -> Locale.ENGLISH
            "ja-jp","ja" ->  Locale.JAPANESE
            "ko-kr","ko" ->  Locale.KOREAN
            "fr-fr","fr" ->  Locale.FRENCH
            "de-de","de" ->  Locale.GERMANY
            "id-id","id" ->  INDONESIA
            "pt-pt","pt" -> PORTUGUESE
            "ru-ru","ru" -> RUSSIAN
            "th-th","th"->  THAILAND
            "tr-tr","tr" -> TURKISH
            "vi-vn","vi" ->  VIETNAM
            "it-it","it" -> Locale.ITALIAN
            "default" -> Locale.getDefault()
            else -> Locale.getDefault()
        }
    }


    /**
     * Uses the device default time zone, so the same millis can give different text on different
     * devices; for example, 0L with pattern "yyyy-MM-dd" gives "1970-01-01" under UTC.
     */
    @SuppressLint("SimpleDateFormat")
    fun safeDateFormat(pattern: String, millSeconds: Long,localeLanguage : String  = "default"): String {
        if(m__m?.isRedirect(1) == true){
            return m__m?.invocationDispatch(1, this, pattern, millSeconds,localeLanguage) as String;
        }
        // Stays "" if locale lookup, formatter creation or formatting throws, for example on an
        // invalid pattern.
        var fmt = ""
        try {
            val locale = getLocale(localeLanguage)

            // The check and the put are not atomic, so two threads may each install a ThreadLocal
            // for the same key; the later one wins and the earlier one is no longer used.
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] =
                    object : ThreadLocal<SimpleDateFormat>() {
                        override fun initialValue(): SimpleDateFormat {
                            return SimpleDateFormat(pattern, locale).apply {
                                // Sets a Gregorian calendar for the locale on the formatter, so
                                // its date fields are worked out with that calendar.
                                calendar = GregorianCalendar(locale)
                            }
                        }
                    }
            }
            // Must be set on every call because the cached formatter may still hold a zone set by
            // safeDateFormatLocale or safeParse.
            dateFormatHolder[pattern to locale]?.get()?.timeZone = TimeZone.getDefault()
            fmt = dateFormatHolder[pattern to locale]?.get()?.format(Date(millSeconds))
                ?: ""
        } catch (e: Throwable) {
            LogUtils.d("dateFormat:format error", e)
        }
        return fmt
    }

    /**
     * Takes the pattern from the locale's MEDIUM date plus MEDIUM time style, so the text layout
     * follows the language while formatTimeZone decides the shown time.
     */
    @SuppressLint("SimpleDateFormat")
    fun safeDateFormatLocale(millSeconds: Long, formatTimeZone : TimeZone, localeLanguage : String  = "default"): String {
        if(m__m?.isRedirect(2) == true){
            return m__m?.invocationDispatch(2, this, millSeconds, formatTimeZone,localeLanguage) as String;
        }
        var fmt = ""
        try {
            val locale = getLocale(localeLanguage)
            // If the returned DateFormat is not a SimpleDateFormat, the cast throws, and the catch
            // below returns "".
            val pattern = (SimpleDateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.MEDIUM,
                locale
            ) as SimpleDateFormat).toPattern()

            // Keyed by the derived pattern, so this entry is shared with safeDateFormat and
            // safeParse calls that pass the same pattern string and locale.
            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] =
                    object : ThreadLocal<SimpleDateFormat>() {
                        override fun initialValue(): SimpleDateFormat {
                            return SimpleDateFormat(pattern, locale).apply {
                                calendar = GregorianCalendar(locale)
                            }
                        }
                    }
            }
            dateFormatHolder[pattern to locale]?.get()?.timeZone = formatTimeZone

            fmt =dateFormatHolder[pattern to locale]?.get()?.format(Date(millSeconds))
                ?: ""
        } catch (e: Throwable) {
            LogUtils.d("dateFormat:format error", e)
        }
        return fmt
    }

    /**
     * Returns 0 on any failure, which cannot be told apart from a real result: "1970-01-01" with
     * pattern "yyyy-MM-dd" in UTC also parses to 0.
     */
    @SuppressLint("SimpleDateFormat")
    fun safeParse(pattern: String, date: String, formatTimeZone: TimeZone, localeLanguage : String  = "default"): Long {
        if(m__m?.isRedirect(3) == true){
            return m__m?.invocationDispatch(3, this, pattern, date,formatTimeZone,localeLanguage) as Long;
        }
        var millSeconds: Long = 0
        try {
            val locale = getLocale(localeLanguage)

            if (dateFormatHolder[pattern to locale] == null) {
                dateFormatHolder[pattern to locale] =
                    object : ThreadLocal<SimpleDateFormat>() {
                        override fun initialValue(): SimpleDateFormat {
                            return SimpleDateFormat(pattern, locale).apply {
                                calendar = GregorianCalendar(locale)
                            }
                        }
                    }
            }
            // Text that carries no zone of its own is read as local time in formatTimeZone.
            dateFormatHolder[pattern to locale]?.get()?.timeZone = formatTimeZone

            // A ParseException from text that does not match the pattern is caught below, leaving
            // millSeconds at 0.
            val dateObj: Date? = dateFormatHolder[pattern to locale]?.get()?.parse(date)

            if (dateObj != null) {
                millSeconds = dateObj.time
            }
        } catch (e: Throwable) {
            LogUtils.d("dateFormat:parse error", e)
        }
        return millSeconds
    }
    /**
     * Language-only locales built from tags, used by getLocale for languages the Locale class has
     * no constant for.
     */
    @JvmField
    val SPANISH: Locale = Locale.forLanguageTag("es")
    @JvmField
    val PORTUGUESE: Locale = Locale.forLanguageTag("pt")
    @JvmField
    val RUSSIAN: Locale = Locale.forLanguageTag("ru")
    @JvmField
    val THAILAND: Locale = Locale.forLanguageTag("th")
    @JvmField
    val TURKISH: Locale = Locale.forLanguageTag("tr")
    @JvmField
    val INDONESIA: Locale = Locale.forLanguageTag("id")
    @JvmField
    val VIETNAM: Locale = Locale.forLanguageTag("vi")
}
