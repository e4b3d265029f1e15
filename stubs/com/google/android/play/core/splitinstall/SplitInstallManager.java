// Stand-in for Play Core's SplitInstallManager: a local store, no network. The installed languages
// and modules are sets kept in SharedPreferences; an install adds what it asks for and reports
// downloading, installing and installed to the registered listeners on the main looper.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    /** Action of the confirmation the stand-in starts for result; the host answers it. */
    public static final String ACTION_CONFIRM = "com.google.android.play.core.splitinstall.CONFIRM";
    private static final String LANGUAGES = "languages";
    private static final String MODULES = "modules";
    private static final String NEXT_STATUS = "next_status";
    private static final String NEXT_ERROR = "next_error";
    /**
     * Every split counts as 1 MiB here (1 << 20 bytes), whatever it holds, so two languages and
     * one module total 3 MiB; Play Core reports the real download size.
     */
    private static final long SPLIT_BYTES = 1 << 20;

    private final SharedPreferences store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    SplitInstallManager(Context context) {
        store = context.getSharedPreferences("play_core_split_install", Context.MODE_PRIVATE);
    }

    /** Installed languages. */
    public Set<String> getInstalledLanguages() {
        return new HashSet<>(store.getStringSet(LANGUAGES, new HashSet<>()));
    }

    /** Installed modules. */
    public Set<String> getInstalledModules() {
        return new HashSet<>(store.getStringSet(MODULES, new HashSet<>()));
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Starts an install; a status set by failNextInstall or requireConfirmationForNextInstall ends it instead. */
    public void startInstall(SplitInstallRequest request) {
        // No session id is handed back here, whereas Play Core's startInstall returns a task that
        // holds one.
        List<String> languages = new ArrayList<>();
        for (Locale locale : request.languages) {
            languages.add(locale.getLanguage());
        }
        long total = SPLIT_BYTES * (languages.size() + request.modules.size());
        int endStatus = store.getInt(NEXT_STATUS, 0);
        if (endStatus != 0) {
            int errorCode = store.getInt(NEXT_ERROR, 0);
            store.edit().remove(NEXT_STATUS).remove(NEXT_ERROR).apply();
            report(new SplitInstallSessionState(endStatus, errorCode, 0, total, languages));
            return;
        }
        // There is no pending or downloaded state and no partial progress here: the first report
        // already counts every byte, while Play Core reports download progress as it goes.
        report(new SplitInstallSessionState(2, 0, total, total, languages));
        report(new SplitInstallSessionState(4, 0, total, total, languages));
        mainHandler.post(() -> {
            store.edit().putStringSet(LANGUAGES, with(getInstalledLanguages(), languages, true))
                    .putStringSet(MODULES, with(getInstalledModules(), request.modules, true)).apply();
            notifyListeners(new SplitInstallSessionState(5, 0, total, total, languages));
        });
    }

    /** Starts the confirmation for result; the install it was asked for does not go on. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // The session state is ignored here, whereas Play Core starts the confirmation intent that
        // the state itself carries.
        activity.startActivityForResult(new Intent(ACTION_CONFIRM), requestCode);
        return true;
    }

    /** Deferred uninstall of languages. */
    public Task<Object> deferredLanguageUninstall(List<Locale> languages) {
        List<String> codes = new ArrayList<>();
        for (Locale locale : languages) {
            codes.add(locale.getLanguage());
        }
        // Removes the languages at once, while Play Core only schedules the removal for a later
        // time; deferredUninstall below does the same for modules.
        store.edit().putStringSet(LANGUAGES, with(getInstalledLanguages(), codes, false)).apply();
        return new Task<>();
    }

    /** Deferred uninstall of modules. */
    public Task<Object> deferredUninstall(List<String> modules) {
        store.edit().putStringSet(MODULES, with(getInstalledModules(), modules, false)).apply();
        return new Task<>();
    }

    /** Test hook: the next install fails (status 6) with this error code. */
    public void failNextInstall(int errorCode) {
        store.edit().putInt(NEXT_STATUS, 6).putInt(NEXT_ERROR, errorCode).apply();
    }

    /** Test hook: the next install stops at "requires user confirmation" (status 8). */
    public void requireConfirmationForNextInstall() {
        store.edit().putInt(NEXT_STATUS, 8).remove(NEXT_ERROR).apply();
    }

    private static Set<String> with(Set<String> set, Collection<String> items, boolean add) {
        if (add) {
            set.addAll(items);
        } else {
            set.removeAll(items);
        }
        return set;
    }

    private void report(SplitInstallSessionState state) {
        mainHandler.post(() -> notifyListeners(state));
    }

    private void notifyListeners(SplitInstallSessionState state) {
        for (SplitInstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
