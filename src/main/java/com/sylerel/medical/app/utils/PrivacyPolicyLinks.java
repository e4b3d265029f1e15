/*
 * Supplies the fixed address of the privacy-policy page, the same whatever context is passed.
 */
package com.sylerel.medical.app.utils;

import android.content.Context;

public final class PrivacyPolicyLinks {

    public static String getPrivacyPolicyUrl(Context context) {
        return "https://publisher.example/PrivacyPolicy.html";
    }
}
