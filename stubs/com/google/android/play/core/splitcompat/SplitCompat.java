// Stand-in for Play Core's SplitCompat: the stand-in store delivers no split APKs, so there is no code or resources to add.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {
    public static boolean install(Context context) {
        return true;
    }
}
