/*
 * Sends analytics events through a static FirebaseAnalytics instance that other code must assign.
 * Every method builds a Bundle and sends it only when that field is non-null, so calls made before
 * it is set are dropped without error. Event names are fixed strings, with two exceptions:
 * logEvent uses the category with spaces turned into underscores, and logEmptySearch reads its
 * name from a string resource. logScreen sends only the screen name in its bundle.
 */
package com.sylerel.medical.app.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylerel.medical.app.R;

public final class AnalyticsLogger {

    /**
     * Must be assigned from outside before any event is recorded; while it is null, every log
     * method returns without sending.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    // Logs the "screen" event.
    public static void logScreen(Activity activity, String screen) {
        Uri referrer = resolveReferrer(activity);

        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("screen", bundle);
    }

    // Used for logging user actions in the app.
    public static void logEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        // Share events use Firebase's standard share parameters, so the label becomes item_id and
        // the action becomes method. Other categories send action and label under their own keys.
        if ("share".equals(category)) {
            bundle.putString("content_type", "details");
            bundle.putString("item_id", label);
            bundle.putString("method", action);
        } else {
            bundle.putString("action", action);
            bundle.putString("label", label);
        }
        // The category becomes the event name; for example, "open article" is logged as
        // "open_article".
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent(category.replace(" ", "_"), bundle);
    }

    private static Uri resolveReferrer(Activity activity) {
        Uri referrer = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {  // Activity.getReferrer() is available from SDK 22:
            referrer = activity.getReferrer();
        } else {    // Use getReferrerFromIntent() for SDK 21 and down:
            referrer = getReferrerFromIntent(activity);
        }
        return referrer;
    }

    private static Uri getReferrerFromIntent(Activity activity) {
        Uri referrer = null;
        Intent intent = activity.getIntent();
        // The Uri extra is tried first. If it is absent, the referrer name string is parsed into a
        // Uri; if neither extra exists, the method returns null.
        referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer == null) {
            String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if(referrerName != null) {
                try {
                    referrer = Uri.parse(referrerName);
                } catch (ParseException e) {
                    referrer = null;
                }
            }
        }
        return referrer;
    }

    public static void logSearch(String searchableDictionaryName, String searchingWord) {
        // A dictionary named "med" and the word "heart" give the term "/med/heart"; logEmptySearch
        // builds the same format.
        String searchTerm = "/" + searchableDictionaryName + "/" + searchingWord;
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("search", bundle);
    }

    public static void logEmptySearch(Context context, String searchableDictionaryName, String searchingWord) {
        String searchTerm = "/" + searchableDictionaryName + "/" + searchingWord;
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        // Unlike the other events, this name comes from resources, which is why this method needs
        // a Context.
        if(firebaseAnalytics != null)
            firebaseAnalytics.logEvent(context.getResources().getString(R.string.searchEmpty), bundle);
    }

    public static void logRewardedAdSuccess() {
        Bundle bundle = new Bundle();
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("rewarded_ads_success", bundle);
    }


    public static void logRewardedAdFailure(int errorCode) {
        Bundle bundle = new Bundle();
        // The error code is passed through unchanged as an integer parameter.
        bundle.putInt("error_code", errorCode);
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("rewarded_ads_failed", bundle);
    }

    public static void logClearHistory() {
        Bundle bundle = new Bundle();
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("clear_histsory", bundle);
    }

    public static void logPremiumBay(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("bay", id);
        if(firebaseAnalytics != null) firebaseAnalytics.logEvent("premium_bay", bundle);
    }
}
