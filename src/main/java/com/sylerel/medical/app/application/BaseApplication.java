/*
 * Loads saved settings and applies the stored language before the app runs. attachBaseContext
 * wraps the base context with StaticData.lang. onCreate then keeps the application as a static
 * context, runs initialize and loads the ads-disabled state. initialize can run again later, as
 * MyApplication.prepareRestart does, to rebuild the wrapped context under new settings.
 */
package com.sylerel.medical.app.application;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.sylerel.medical.app.data.database.AppDatabase;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.utils.ads.AdsSettings;
import com.sylerel.medical.app.ui.common.LocaleUtils;

public class BaseApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void initialize(Context ctx) {
        StaticData.load(ctx);

        AppDatabase db = AppDatabase.getInstance(ctx);
        db.initialize();

        // подготавливаем контекст с локалью приложения
        appContext = LocaleUtils.wrapWithLanguage(appContext, StaticData.lang);

        // Runs on the newly wrapped context, which getAppContext now returns.
        com.google.android.play.core.splitcompat.SplitCompat.install(appContext);
    }

    public static void showToast(android.content.Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initialize, which wraps whatever appContext holds at that moment.
        appContext = this;
        initialize(this);
        AdsSettings.loadDisabledState(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        StaticData.load(base);

        // wrap context
        super.attachBaseContext(LocaleUtils.wrapWithLanguage(base, StaticData.lang));

        MultiDex.install(this);

        com.google.android.play.core.splitcompat.SplitCompat.install(this);
    }
}
