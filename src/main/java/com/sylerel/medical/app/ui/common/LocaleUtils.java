/*
 * Makes an Android Context resolve resources in the app's chosen language. On Android N and later,
 * a new configuration context carries the locale. Below N, the existing resources configuration
 * and the JVM default locale are changed in place, and the same context is returned. toLocale
 * turns the same language string into a Locale.
 */
package com.sylerel.medical.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.sylerel.medical.app.data.models.StaticData;

import java.util.Locale;

public final class LocaleUtils {

    public static Context wrapWithDefaultLanguage(Context newBase) {
        return wrapWithLanguage(newBase, StaticData.lang);
    }

    public static Context wrapWithLanguage(Context newBase, String lang) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(newBase, lang);
        } else {
            return updateLegacyConfig(newBase, lang);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigContext(Context newBase, String lang) {
        final Configuration configuration = new Configuration();
        final Locale locale = Locale.forLanguageTag(lang);
        configuration.setLocale(locale);
        // Only the locale is set here; createConfigurationContext lays it over the base context's
        // current configuration.
        return newBase.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateLegacyConfig(Context newBase, String lang) {
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // This changes shared state, so other code using these Resources or the default Locale
        // sees the new language too.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return newBase;
    }

    /**
     *
     * The alternative to
     * Locale.forLanguageTag(lang)
     * which only is available on API21+ (Lollipop)
     *
     */
    public static Locale toLocale(String lang) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.forLanguageTag(lang);
        } else {
            // Here the whole string is used as the language, so a tag such as pt-BR is not split
            // into language and country as forLanguageTag would split it.
            return new Locale(lang);
        }
    }
}
