// Stand-in for Play Core's SplitInstallManagerFactory: hands out the local split install manager.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class ab {
    private final Context context;

    private ab(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ab a(Context context) {
        return new ab(context);
    }

    public a_2 a() {
        return new a_2(context);
    }
}
