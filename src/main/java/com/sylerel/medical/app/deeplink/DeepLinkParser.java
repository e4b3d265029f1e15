/*
 * Splits a deep link uri into a Bundle and classifies it. parse stores the last path segment under
 * "link" and the saleid query value under "saleid", and getLinkType reads that "link" entry back.
 */
package com.sylerel.medical.app.deeplink;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the app's deep links, com.sylerel.medical.app://link/home and
 * com.sylerel.medical.app://link/sale?saleid=SKU (the manifest routes that scheme and host here).
 */
public class DeepLinkParser {
    public enum LinkType { HOME, BAY_PREMIUM_SALE, UNKNOWN }

    public Bundle parse(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString("link", uri.getLastPathSegment());
        // Null when the link has no saleid parameter.
        bundle.putString("saleid", uri.getQueryParameter("saleid"));
        return bundle;
    }

    public static LinkType getLinkType(Bundle bundle) {
        String link = bundle.getString("link");
        if ("home".equals(link)) {
            return LinkType.HOME;
        }
        if ("sale".equals(link)) {
            return LinkType.BAY_PREMIUM_SALE;
        }
        return LinkType.UNKNOWN;
    }
}
