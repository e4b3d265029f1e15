/*
 * Captures List<AdsNetworkBanner> as a generic supertype so Gson can read banner lists.
 */
package com.sylerel.medical.app.ads.models;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AdsNetworkBannerList extends TypeToken<List<AdsNetworkBanner>> {}
