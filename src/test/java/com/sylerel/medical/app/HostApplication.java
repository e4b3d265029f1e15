/*
 * Each time the app is attached, the statics of the named classes are reset to the values they had
 * the first time. This puts back the static state a fresh process would have.
 */
package com.sylerel.medical.app;

import android.content.Context;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.sylerel.medical.app.application.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's MyApplication in a new process for each test: Robolectric keeps one class loader for all
 * tests, so the static state a process would start with is put back first.
 */
public class HostApplication extends MyApplication {
    /**
     * Classes whose static fields are captured on the first attach and put back on every later
     * one, including library classes the app keeps state in.
     */
    private static final String[] PROCESS_STATE = {
            "com.sylerel.medical.app.data.models.StaticData",
            "com.sylerel.medical.app.data.database.AppDatabase",
            "com.sylerel.medical.app.billingrepo.BillingRepository",
            "com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb",
            "com.sylerel.medical.app.ads.AdManager",
            "com.sylerel.medical.app.utils.ads.AdsSettings",
            "com.sylerel.medical.app.utils.analytics.AnalyticsLogger",
            "com.sylerel.medical.app.ui.mainscreen.widgets.ContactSectionIndexer",
            "org.greenrobot.eventbus.EventBus",
            "com.google.firebase.analytics.FirebaseAnalytics",
            "com.google.ads.consent.ConsentInformation",
            "com.google.ads.consent.ConsentForm",
            "com.android.billingclient.api.d",
    };
    /**
     * Stays null until the first attach, which doubles as the marker telling capture apart from
     * restore.
     */
    private static Map<Field, Object> initial;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            if (initial == null) {
                initial = new HashMap<>();
                for (String name : PROCESS_STATE) {
                    for (Field f : Class.forName(name).getDeclaredFields()) {
                        // Synthetic statics are compiler-made and belong to no state the app sets,
                        // so they are skipped.
                        if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                            f.setAccessible(true);
                            Object v = f.get(null);
                            // Collections are copied into an ArrayList and maps into a HashMap, so
                            // later changes to the live objects don't leak into the saved values;
                            // any other object is kept by reference.
                            initial.put(f, v instanceof Collection ? new ArrayList<>((Collection<?>) v)
                                    : v instanceof Map ? new HashMap<>((Map<?, ?>) v) : v);
                        }
                    }
                }
            } else {
                // Restoring happens before super.attachBaseContext, so MyApplication starts from
                // the values it saw the first time.
                for (Map.Entry<Field, Object> e : initial.entrySet()) restore(e.getKey(), e.getValue());
                newProcessLifecycle();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }

    /** The process lifecycle starts anew: its provider attaches it to this application again. */
    private static void newProcessLifecycle() throws ReflectiveOperationException {
        // ProcessLifecycleOwner is one instance shared by all tests, so its counters and registry
        // from earlier tests would otherwise carry over.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // Zero counters with both pause and stop already sent is the state before any activity has
        // started.
        Object[][] fresh = {{"mRegistry", new LifecycleRegistry(owner)}, {"mStartedCounter", 0},
                {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}};
        for (Object[] field : fresh) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(owner, field[1]);
        }
        // Clearing sInitialized lets the dispatcher register its callbacks again with the new
        // application.
        Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(Field f, Object v) throws IllegalAccessException {
        Object now = f.get(null);
        // A saved list or map is refilled into the live object in place, which is the only way a
        // final field can be reset.
        if (v instanceof List && now instanceof Collection) {
            ((Collection) now).clear();
            ((Collection) now).addAll((List) v);
        } else if (v instanceof Map && now instanceof Map) {
            ((Map) now).clear();
            ((Map) now).putAll((Map) v);
        } else if (!Modifier.isFinal(f.getModifiers())) {
            // Any other non-final field is reassigned; a final field that is neither a collection
            // nor a map keeps its current value.
            f.set(null, v);
        }
    }
}
