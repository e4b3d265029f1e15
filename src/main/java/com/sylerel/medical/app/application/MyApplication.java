package com.sylerel.medical.app.application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.sylerel.medical.app.billingrepo.BillingRepository;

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

    @Override
    public void onCreate() {
        super.onCreate();

        // The process lifecycle drives startBilling on ON_START and stopBilling on ON_STOP.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(BillingRepository.getInstance());
    }
}
