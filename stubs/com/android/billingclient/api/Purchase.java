// Stand-in for the Play Billing library's Purchase: its JSON as the store signed it, and the signature.
// purchaseState in the JSON is the state e() reports (1 purchased, 2 pending); it defaults to 1.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        a = originalJson;
        b = signature;
        c = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return a;
    }

    public String getSignature() {
        return b;
    }

    /** orderId */
    public String a() {
        return c.optString("orderId");
    }

    /** sku */
    public String b() {
        return c.optString("productId");
    }

    /** purchaseToken */
    public String d() {
        return c.optString("purchaseToken");
    }

    /** purchaseState */
    public int e() {
        // The raw JSON value is returned here, while the Play Billing library maps a stored 4 to
        // pending and every other value to purchased.
        return c.optInt("purchaseState", 1);
    }
}
