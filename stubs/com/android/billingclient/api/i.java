// Stand-in for the Play Billing library's PurchasesUpdatedListener (short name i).
package com.android.billingclient.api;

import java.util.List;

public interface i {
    /** onPurchasesUpdated */
    void a(g result, List<Purchase> purchases);
}
