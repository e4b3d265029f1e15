package com.sylerel.medical.app.application;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.sylerel.medical.app.billingrepo.BillingRepository;
import com.sylerel.medical.app.data.models.StaticData;

public class MyApplication extends BaseApplication {

    private static MyApplication instance;

    /**
     * Set at construction, before any lifecycle callback, so BillingRepository.getInstance can use
     * it early.
     */
    public MyApplication() {
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Before the app restarts itself in this process after a settings change: saves the settings
     * and sets the app context, database and locale up again under them.
     */
    public static void prepareRestart(Activity activity) {
        StaticData.save(activity);
        initialize(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The process lifecycle drives startBilling on ON_START and stopBilling on ON_STOP.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(BillingRepository.getInstance());
    }
}
