/*
 * Holds the app's ad-disable state in static fields. loadDisabledState reads the saved flag from
 * shared preferences, and saveAdOption writes it back and updates the in-memory copy.
 * disableAdsForSession sets a flag that is never saved, so it lasts only while the process lives.
 * shouldHideAds combines both flags with the global need for ads; until loadDisabledState runs,
 * adsDisabled keeps its default of false.
 */
package com.sylerel.medical.app.utils.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylerel.medical.app.data.models.StaticData;

import java.util.Map;

public final class AdsSettings {

    private static boolean adsDisabled;
    private static boolean adsDisabledForSession;

    // True when ads are disabled or not required at all.
    public static boolean isAdsShown() {
        // The saved flag decides only when StaticData.needAdsShow is set; if ads are not needed,
        // the result is true whatever was saved.
        if (StaticData.needAdsShow) {
            return adsDisabled;
        }
        return true;
    }

    public static boolean shouldHideAds() {
        return adsDisabledForSession || isAdsShown();
    }

    public static void disableAdsForSession() {
        adsDisabledForSession = true;
    }

    // Saves the setting for whether an ad is shown.
    public static void saveAdOption(Context context, AdOption adOption, boolean value) {
        // Mode 0 is Context.MODE_PRIVATE, and loadDisabledState opens the same preferences file,
        // so values saved here are what it reads back.
        SharedPreferences prefs = context.getSharedPreferences("com.soft24hours.dictionaries.dictionary2.settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        switch (adOption) {
            case DISABLE_ADS: editor.putBoolean("disabledADS", value); adsDisabled = value; break;
        }
        editor.apply();
    }

    // Loads disabledADS settings.
    public static void loadDisabledState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.soft24hours.dictionaries.dictionary2.settings", 0);
        Map dataMap = prefs.getAll();
        // An empty store also yields false; the else branch would give the same result through
        // getBoolean's default.
        if(dataMap.size() == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear().apply();
            adsDisabled = false;
        } else {
            adsDisabled = prefs.getBoolean("disabledADS", false);
        }
    }


    public enum AdOption {
        DISABLE_ADS
    }

}
