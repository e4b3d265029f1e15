// Stand-in for the Play Billing library's client implementation (short name d): no store behind it.
// It connects at once; the user owns nothing unless a test adds to `purchases` (the test hook);
// SKU details are the asked ids with a placeholder price; every purchase flow ends "user cancelled".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class d extends c {
    /** What the store reports as owned. Empty (unpaid) unless a test's own call adds to it. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private final i listener;
    private boolean ready;

    public d(Context context, i listener) {
        this.listener = listener;
    }

    @Override
    public boolean a() {
        return ready;
    }

    @Override
    public void b() {
        ready = false;
    }

    @Override
    public void a(e stateListener) {
        ready = true;
        stateListener.a(new g(0, ""));
    }

    @Override
    public PurchasesResult a(String skuType) {
        return new PurchasesResult(new ArrayList<>(purchases));
    }

    @Override
    public void a(k params, SkuDetailsResponseListener detailsListener) {
        List<j> details = new ArrayList<>();
        try {
            for (String sku : params.b) {
                details.add(new j(new JSONObject().put("productId", sku).put("type", params.a)
                        .put("price", "n/a").put("title", sku).put("description", "").toString()));
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        detailsListener.onSkuDetailsResponse(new g(0, ""), details);
    }

    @Override
    public void a(com.android.billingclient.api.a_2 params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(new g(0, ""));
    }

    @Override
    public g a(Activity activity, f params) {
        g result = new g(1, "User cancelled");
        // The listener is called before this returns, on the caller's thread, with a null list,
        // unlike the Play Billing library, which reports after its purchase screen closes.
        listener.a(result, null);
        return result;
    }
}
