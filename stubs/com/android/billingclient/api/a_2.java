// Stand-in for the Play Billing library's AcknowledgePurchaseParams (short name a_2; a_3 is its builder).
package com.android.billingclient.api;

public final class a_2 {
    public String a;

    public a_2(byte unused) {
    }

    public static final class a_3 {
        public String a;

        public a_3(byte unused) {
        }
    }
}
