/*
 * Serves ads from one static instance whose rules are parsed lazily from the raw resource
 * ads_rules, using a Gson with ConsentTypeAdapterFactory registered. Every public entry point goes
 * through the synchronized rules method, so the file is read once until reset clears the field.
 * initialize and attach only force that read early. Banners take the first enabled banner network
 * and rewarded ads the first listed rewarded network; a missing list yields objects that show
 * nothing.
 */
package com.sylerel.medical.app.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.models.AdsNetowrksRule;
import com.sylerel.medical.app.ads.models.AdsNetworkBanner;
import com.sylerel.medical.app.ads.models.AdsNetworksRewarded;
import com.sylerel.medical.app.application.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ads.consent.gson.ConsentTypeAdapterFactory;

/**
 * Hands out banners and rewarded ads by the ad rules shipped in res/raw/ads_rules.json.
 */
public final class AdManager {
    private static AdManager instance;

    // Read from the shipped rules on first use; reset() makes the next use read them again.
    public AdsNetowrksRule rules;

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public static void initialize() {
        getInstance().rules(BaseApplication.getAppContext());
    }

    public synchronized void reset() {
        rules = null;
    }

    public void attach(Activity activity) {
        rules(activity);
    }

    // The first banner network that is not disabled fills the frame.
    public AdBanner createBanner(Activity activity, FrameLayout frame) {
        List<AdsNetworkBanner> banners = rules(activity).adsNetworksBanner;
        // Null entries and disabled networks are skipped; if none qualifies, the banner gets a
        // null network and shows nothing.
        if (banners != null)
            for (AdsNetworkBanner banner : banners)
                if (banner != null && !banner.is_disabled) return new AdBanner(banner, frame);
        return new AdBanner(null, frame);
    }

    public RewardedAd getRewardedAd(Activity activity) {
        List<AdsNetworksRewarded> rewarded = rules(activity).adsNetworksRewarded;
        // A null or empty list gives a RewardedAd whose show returns false.
        return new RewardedAd(rewarded == null || rewarded.isEmpty() ? null : rewarded.get(0));
    }

    private synchronized AdsNetowrksRule rules(Context context) {
        if (rules == null) {
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ConsentTypeAdapterFactory()).create();
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.ads_rules), StandardCharsets.UTF_8)) {
                rules = gson.fromJson(reader, AdsNetowrksRule.class);
            } catch (IOException e) {
                // An I/O failure while reading the resource surfaces as Gson's unchecked
                // JsonIOException, and rules stays null, so the next call reads the file again.
                throw new JsonIOException(e);
            }
        }
        return rules;
    }

    /**
     * Ad services are not rebuilt: a rewarded network in the rules grants its reward when shown.
     */
    public static final class RewardedAd {
        private final AdsNetworksRewarded network;

        RewardedAd(AdsNetworksRewarded network) {
            this.network = network;
        }

        public boolean show(Activity activity, OnUserEarnedRewardListener listener) {
            if (network == null) return false;
            // The reward is granted at once on the calling thread, before show returns true.
            listener.onUserEarnedReward(new RewardItem());
            return true;
        }
    }
}
