/*
 * Decides whether the rate dialog is due, using two StaticData fields.
 */
package com.sylerel.medical.app.ui.rate;

import android.content.Context;

import com.sylerel.medical.app.data.models.StaticData;

/**
 * The rate dialog is offered from the START_COUNT-th start on (the splash counts starts while
 * StaticData.onRate is set) until it is answered.
 */
public final class RateDialogHelper {

    static final int START_COUNT = 5;

    private RateDialogHelper() {
    }

    public static boolean shouldShowRateDialog(Context context) {
        // Example: a count of 4 gives false and a count of 5 gives true, unless onRate is false.
        return StaticData.onRate && StaticData.firstStartCount >= START_COUNT;
    }
}
