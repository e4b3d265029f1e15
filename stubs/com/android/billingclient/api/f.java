// Stand-in for the Play Billing library's BillingFlowParams (short name f).
package com.android.billingclient.api;

import java.util.ArrayList;

public final class f {
    public ArrayList<j> a;

    public static final class a_2 {
        public ArrayList<j> a;

        public a_2(byte unused) {
        }

        public f a() {
            f params = new f();
            params.a = a;
            return params;
        }
    }
}
