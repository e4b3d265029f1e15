/*
 * Maps two-letter language codes to the numeric ids the app stores, and builds a Locale from the
 * current language.
 */
package com.sylerel.medical.app.util;

import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.common.LocaleUtils;

import java.util.Locale;

/** Language ids as the dictionary database (Lang columns) and TextNormalizer know them. */
public final class LanguageCodes {

    public static int getLangId(String lang) {
        // Example: "tr" gives 13, and a code not listed here gives 0.
        switch (lang) {
            case "ru": return 1;
            case "en": return 2;
            case "de": return 3;
            case "pt": return 4;
            case "fr": return 5;
            case "it": return 6;
            case "es": return 7;
            case "tr": return 13;
            default: return 0;
        }
    }

    /** The value of dictionary.Lang for a language. */
    public static int getCode(String lang) {
        // getCode and getLangId give the same number for every language.
        return getLangId(lang);
    }

    public static Locale getLocale() {
        return LocaleUtils.toLocale(StaticData.lang);
    }
}
