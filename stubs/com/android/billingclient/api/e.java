// Stand-in for the Play Billing library's BillingClientStateListener (short name e).
package com.android.billingclient.api;

public interface e {
    /** onBillingSetupFinished */
    void a(g result);

    /** onBillingServiceDisconnected */
    void a();
}
