// Stand-in for the Play Billing library's BillingClient (short name c); d does the work.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public abstract class c {
    /** isReady */
    public abstract boolean a();

    /** endConnection */
    public abstract void b();

    /** startConnection */
    public abstract void a(e listener);

    /** queryPurchases(skuType) */
    public abstract PurchasesResult a(String skuType);

    /** querySkuDetailsAsync */
    public abstract void a(k params, SkuDetailsResponseListener listener);

    /** acknowledgePurchase */
    public abstract void a(com.android.billingclient.api.a_2 params, AcknowledgePurchaseResponseListener listener);

    /** launchBillingFlow */
    public abstract g a(Activity activity, f params);

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(g result, List<j> skuDetails);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(g result);
    }

    public static final class PurchasesResult {
        public final List<Purchase> a;

        PurchasesResult(List<Purchase> purchases) {
            a = purchases;
        }
    }

    /** Builder: a = pending purchases enabled, b = context, c = purchases listener. */
    public static final class a_2 {
        public boolean a;
        public final Context b;
        public i c;

        public a_2(Context context) {
            b = context;
        }
    }
}
