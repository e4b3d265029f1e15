/*
 * Keeps the app's settings in static fields that every screen shares. load copies the persisted
 * ones from a private SharedPreferences file into the fields, and save writes all of them back at
 * once, so callers change a field first and then call save. The small setters below follow that
 * order for a single value.
 */
package com.sylerel.medical.app.data.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sylerel.medical.app.R;

/**
 * The app's settings and run state. load and save keep the settings in SharedPreferences;
 * module_assest, fulltextModuleAvailable, needAdsShow and isSettingsChangeNeedRestartApp live only
 * while the process runs.
 */
public final class StaticData {

    /**
     * load and save must use this same file name, or saved settings are not found.
     */
    private static final String PREFS = "com.soft24hours.dictionaries.dictionary2.settings";

    public static String lang = "en";
    /** 0 is the light theme, anything else dark. */
    public static int theme = 0;
    /** Text size of the list rows in sp. */
    public static int fontSize = 18;
    public static boolean images_offline = false;
    public static boolean module_assest = false;
    public static boolean fulltextModuleAvailable = false;
    public static boolean needAdsShow = true;
    /** True while the rate dialog may still be offered. */
    public static boolean onRate = true;
    public static int firstStartCount = 0;
    public static boolean isSettingsChangeNeedRestartApp = false;
    public static boolean isConsentPrivacyPolicy = false;
    public static boolean nonPersonalizedAds = false;

    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each getter defaults to the field's current value, so a key that was never saved keeps
        // the value declared here, such as lang "en" or fontSize 18.
        lang = prefs.getString("lang", lang);
        theme = prefs.getInt("theme", theme);
        fontSize = prefs.getInt("fontSize", fontSize);
        images_offline = prefs.getBoolean("images_offline", images_offline);
        onRate = prefs.getBoolean("onRate", onRate);
        firstStartCount = prefs.getInt("firstStartCount", firstStartCount);
        isConsentPrivacyPolicy = prefs.getBoolean("isConsentPrivacyPolicy", isConsentPrivacyPolicy);
        nonPersonalizedAds = prefs.getBoolean("nonPersonalizedAds", nonPersonalizedAds);
    }

    public static void save(Context context) {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background; all eight persisted fields are written together each time.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("lang", lang)
                .putInt("theme", theme)
                .putInt("fontSize", fontSize)
                .putBoolean("images_offline", images_offline)
                .putBoolean("onRate", onRate)
                .putInt("firstStartCount", firstStartCount)
                .putBoolean("isConsentPrivacyPolicy", isConsentPrivacyPolicy)
                .putBoolean("nonPersonalizedAds", nonPersonalizedAds)
                .apply();
    }

    /** Applies the chosen theme; call before setContentView. With recreate, the activity is rebuilt in it. */
    public static void changeToTheme(Activity activity, boolean recreate) {
        // Example: theme 1 selects AppTheme_Dark and theme 0 selects AppTheme.
        activity.setTheme(theme == 0 ? R.style.AppTheme : R.style.AppTheme_Dark);
        if (recreate) activity.recreate();
    }

    public static void saveRateStartCount(Context context, int count) {
        // The field is set before save, because save reads every value from the static fields.
        firstStartCount = count;
        save(context);
    }

    public static void setConsentPrivacyPolicy(Context context) {
        isConsentPrivacyPolicy = true;
        save(context);
    }

    public static void setNonPersonalizedAdsStatus(Context context, boolean nonPersonalized) {
        nonPersonalizedAds = nonPersonalized;
        save(context);
    }
}
