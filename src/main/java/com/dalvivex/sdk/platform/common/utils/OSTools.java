/*
 * Static helpers shared by the SDK's views and requests. They build a lowercase language tag from
 * the context's locale, fetch localized strings from MultiLangManager, parse integers with a
 * fallback, and turn a parameter map into a message that is passed with a salt to
 * HMACUtils.sha256HMAC. The methods keep no state between calls, and sign relies on
 * convertToObjectArray to handle array values.
 */
package com.dalvivex.sdk.platform.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.landaRen.support.utils.HMACUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.language.MultiLangManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OSTools {



    /**
     * Builds a lowercase "language-country" tag. For example, an en_US locale gives "en-us", and a
     * locale with no country gives just the language, such as "fr".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            language = language.toLowerCase();
        }
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            country = country.toLowerCase();
        }

        if (TextUtils.isEmpty(country)) return language;

        return language + "-" + country;
    }


    public static String getString(String key) {

        return MultiLangManager.INSTANCE.getString(key);

    }

    /**
     * Any parse failure, including null, is logged and returns defaultVal. For example, ("42", 0)
     * gives 42 and ("12a", 7) gives 7.
     */
    public static int string2IntSafely(String val, int defaultVal) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            LogUtils.w(e);
            return defaultVal;
        }
    }

    /**
     * Keys are sorted so the message does not depend on map iteration order. Only values are
     * appended, with no separator between keys, and null values add nothing. For example,
     * {b=[1,2], a="x"} gives "x1,2" before it is hashed with salt.
     */
    public static String sign(Map<String, Object> body, String salt) {
        StringBuilder msgBuilder = new StringBuilder();
        List<String> keys = new ArrayList<>(body.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            Object val = body.get(key);
            boolean isArray = val != null && val.getClass().isArray();
            boolean isList = val instanceof List;
            if (isArray || isList) {
                // arrays and lists are joined with commas, without a trailing one
                List<Object> list = isArray ? Arrays.asList(convertToObjectArray(val)) : (List) val;
                for (Object emu : list) {
                    msgBuilder.append(emu).append(',');
                }
                int lastCharIdx = msgBuilder.length() - 1;
                if (lastCharIdx >= 0 && msgBuilder.charAt(lastCharIdx) == ',') {
                    msgBuilder.deleteCharAt(lastCharIdx);
                }
            } else if (val != null) {
                msgBuilder.append(val);
            }
        }
        return HMACUtils.sha256HMAC(msgBuilder.toString(), salt);
    }

    /**
     * A primitive array such as int[] cannot be cast to Object[], so each element is boxed by
     * reflection. Object arrays are returned as they are. The argument must be an array.
     */
    public static Object[] convertToObjectArray(Object array) {
        Class<?> ofArray = array.getClass().getComponentType();
        if (ofArray.isPrimitive()) {
            List<Object> ar = new ArrayList<>();
            int length = Array.getLength(array);
            for (int i = 0; i < length; i++) {
                ar.add(Array.get(array, i));
            }
            return ar.toArray();
        } else {
            return (Object[]) array;
        }
    }

}
