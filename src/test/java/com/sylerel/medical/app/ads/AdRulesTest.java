/*
 * Checks how the ad-network rules are read and written with Gson and how AdManager acts on them.
 * The first test needs a round trip from the shipped raw resource to give back the same JSON. The
 * second feeds hand-written rules with nulls, unknown keys and a disabled banner, then checks the
 * banner placeholder and the empty rewarded list.
 */
package com.sylerel.medical.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.models.AdsNetowrksRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import ads.consent.gson.ConsentTypeAdapterFactory;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * The same type adapter factory serves both reading and writing, so both tests go through the
     * same null and unknown-key handling.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ConsentTypeAdapterFactory()).create();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shippedRulesReadByAdManagerWriteBackAsShipped() throws Exception {
        // attach loads the rules that the next line reads back.
        AdManager.getInstance().attach(activity);
        AdsNetowrksRule rules = AdManager.getInstance().rules;
        // Comparing parsed JSON trees ignores whitespace and key order, so only content has to
        // match.
        assertEquals(JsonParser.parseReader(new InputStreamReader(
                        activity.getResources().openRawResource(R.raw.ads_rules), StandardCharsets.UTF_8)),
                JsonParser.parseString(gson.toJson(rules)));
    }

    @Test
    public void nullsAndUnknownKeysAreSkippedAndDisabledBannerIsPassedOver() {
        // The first banner is disabled with null params; the second has an unknown nested key and
        // a null is_disabled; interstitial is null, the top-level key is unknown, and rewarded is
        // empty.
        AdsNetowrksRule rules = gson.fromJson("{\"adsNetworksBanner\": ["
                + "{\"classname\": \"Off\", \"is_disabled\": true, \"params\": null},"
                + "{\"classname\": \"On\", \"extra\": {\"a\": [1, 2]}, \"is_disabled\": null}],"
                + "\"adsNetworksInterstitial\": null, \"somethingNew\": true, \"adsNetworksRewarded\": []}",
                AdsNetowrksRule.class);
        assertNull(rules.adsNetworksInterstitial);
        assertNull(rules.adsNetworksBanner.get(0).params);
        // On output, null fields and unknown keys disappear, a null is_disabled comes back as
        // false, and the empty rewarded list is kept.
        assertEquals("{\"adsNetworksBanner\":[{\"classname\":\"Off\",\"is_disabled\":true},"
                + "{\"classname\":\"On\",\"is_disabled\":false}],\"adsNetworksRewarded\":[]}", gson.toJson(rules));

        AdManager.getInstance().rules = rules;
        FrameLayout frame = new FrameLayout(activity);
        // With "Off" disabled, the banner goes to "On", so its placeholder text names "On".
        AdManager.getInstance().createBanner(activity, frame).load(activity, "");
        assertEquals(activity.getString(R.string.ads_banner_placeholder, "On"),
                ((TextView) frame.getChildAt(0)).getText().toString());
        // With no rewarded network, show must return false and never call the reward callback.
        assertFalse(AdManager.getInstance().getRewardedAd(activity).show(activity, reward -> {
            throw new AssertionError("no rewarded network");
        }));
    }
}
