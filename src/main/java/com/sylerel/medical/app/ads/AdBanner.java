/*
 * Shows one ad network's banner slot inside a FrameLayout. load builds a centred grey TextView
 * naming the network, once and on the UI thread, then clears the frame and adds the view. showIn,
 * removeFrom and detach move that same view. destroy takes the view off whatever parent holds it
 * and drops it, so the next load builds a new one. resume and pause do nothing.
 */
package com.sylerel.medical.app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.models.AdsNetworkBanner;

/**
 * A banner of one network in its frame. Ad services are not rebuilt: the banner is a plain
 * placeholder view naming the network; without a network nothing is shown.
 */
public class AdBanner {
    private final AdsNetworkBanner network;
    private final FrameLayout frame;
    private TextView view;

    AdBanner(AdsNetworkBanner network, FrameLayout frame) {
        this.network = network;
        this.frame = frame;
    }

    // The keywords would go with the ad request; the placeholder does not use them.
    public void load(Activity activity, String keywords) {
        // A banner built without a network never creates its view, so every other method also does
        // nothing.
        if (network == null) return;
        activity.runOnUiThread(() -> {
            if (view == null) {
                view = new TextView(activity);
                view.setText(activity.getString(R.string.ads_banner_placeholder, network.classname));
                view.setGravity(Gravity.CENTER);
                // The 50 is in density-independent pixels: on a screen of density 2.0 the minimum
                // height is 100 pixels.
                view.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
                view.setBackgroundColor(Color.LTGRAY);
                view.setTextColor(Color.BLACK);
            }
            frame.removeAllViews();
            showIn(frame);
        });
    }

    public void loadAds(Activity activity, String keywords) {
        load(activity, keywords);
    }

    public void showIn(FrameLayout frame) {
        // A view can have only one parent, so it is added only while it is detached.
        if (view != null && view.getParent() == null) frame.addView(view);
    }

    public void removeFrom(FrameLayout frame) {
        if (view != null) frame.removeView(view);
    }

    public void detach(FrameLayout frame) {
        removeFrom(frame);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
