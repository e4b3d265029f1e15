/*
 * Converts dp to pixels: at density 2.75, 10 dp gives 27.5, which rounds to 28.
 */
package com.sylerel.medical.app.util;

import android.content.Context;

public final class DimensionUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
