/*
 * Drives a Robolectric app the way the system would: providers are created first, then the
 * launcher activity starts, and the main looper runs in 100 ms steps. Each step also runs any
 * IntentService the app started and swaps in any activity it started, until a wanted class is on
 * screen. Every activity started here gets its controller recorded, so it can later be paused,
 * stopped or destroyed when the next one takes over.
 */
package com.sylerel.medical.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

/** Plays Android's part for the app under Robolectric: the launcher, the looper, started services and activities. */
public final class AppHost {
    /**
     * Weak keys let finished activities be collected; runUntil looks up the current activity here
     * to move its lifecycle on.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AppHost() {}

    /** Starts the launcher activity as Android would and runs until an activity of the given class shows. */
    public static <T extends Activity> T launchUntil(Class<T> target) {
        Application app = boot();
        // The launch intent comes from the manifest's launcher entry, so the test starts at the
        // same screen a user would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return runUntil(start(launch), target);
    }

    /** Creates the content providers the manifest declares, as Android does when the process starts. */
    public static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Acquiring a client makes the provider get created, and closing it at once leaves
                // the provider alive but holds no client open.
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** Starts the activity an intent names, visible. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Only an explicit intent works here: an implicit one has no component, and
            // getComponent() returns null.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and visible() attaches
            // its window so views get laid out and can be clicked.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper, the services and activities the app starts, until an activity of the target class shows. */
    public static <T extends Activity> T runUntil(Activity current, Class<T> target) {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // At most 600 rounds of 100 ms, about 60 s of looper time, before giving up.
        for (int i = 0; i < 600 && !target.isInstance(current); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one started service and one started activity are handled per round; anything
            // left waits for the next round.
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                runService(service);
            }
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> previous = CONTROLLERS.get(current);
                if (previous != null) {
                    // The old activity is paused and stopped as when another covers it, but
                    // destroyed only if it called finish, as a back stack would keep it.
                    previous.pause().stop();
                    if (current.isFinishing()) previous.destroy();
                }
                current = start(next);
            } else if (current.isFinishing() && !target.isInstance(current)) {
                throw new IllegalStateException(current.getClass().getSimpleName() + " finished");
            }
        }
        if (!target.isInstance(current)) {
            throw new IllegalStateException("never reached " + target.getSimpleName());
        }
        // A last idle runs what the target posted while starting, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return target.cast(current);
    }

    /** Lets background work the app started finish and the main looper run what it posted. */
    public static void settle() {
        // Twenty rounds of a real 50 ms sleep plus 50 ms of looper time: the sleep lets other
        // threads progress, and the idle delivers what they posted.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs an IntentService the app started, as the system would, on the intent it was given. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) {
        try {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // The service is created, handed its one intent and destroyed, all on the calling
            // thread.
            Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs whatever the service posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
