// Stand-in for the Play Billing library's SkuDetailsParams (short name k): a = SKU type, b = SKU ids.
package com.android.billingclient.api;

import java.util.List;

public final class k {
    public String a;
    public List<String> b;

    public static final class a_2 {
        public String a;
        public List<String> b;

        public a_2(byte unused) {
        }
    }
}
