// Stand-in for the Play Billing library's BillingResult (short name g): a = response code, b = debug message.
package com.android.billingclient.api;

public final class g {
    public final int a;
    public final String b;

    public g(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }
}
