/*
 * Plays a multi-step animated logo while it makes sure the current language, and any optional
 * split modules, are installed through Play Core, and then starts the database unzip service. Two
 * volatile flags join the two paths. readyToOpen is set by the animation chain, and
 * installFinished is set by the unzip service's status broadcast. openMainIfReady starts
 * ItemsListActivity only once both flags are true, so whichever path finishes second opens the
 * main screen. Split install updates are handled only between onResume and onPause, and unzip
 * broadcasts only between onStart and onStop. Subclasses call requestMissingModules to start the
 * install check.
 */
package com.sylerel.medical.app.ui.splashscreen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.utils.ads.AdsSettings;
import com.sylerel.medical.app.utils.analytics.AnalyticsLogger;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.data.unzip.UnzipAndCopyDatabaseService;
import com.sylerel.medical.app.ui.common.LocaleUtils;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SplashScreenActivity extends AppCompatActivity implements Animation.AnimationListener {
    private final static String EVENT_TAG = "FirstPrepareBase";
    private final static String TAG = "SplitMsg";
    /**
     * animationStep starts here, so runAnimationStep in onCreate runs the arrow step first.
     */
    private final int initialStep = 1;
    ImageView smallArrowView, bigArrowView, roundLogoView, logo24View, hoursLogoView;
    int animationStep = initialStep;
    Animation smallArrowAnim, bigArrowAnim, roundAnim, logoTextAnim, logoText24Anim,
            hideAnim;
    /**
     * readyToOpen is set from the animation callbacks and installFinished from the broadcast
     * receiver, and both must be true before openMainIfReady leaves the splash screen.
     */
    volatile boolean readyToOpen = false;
    private volatile boolean installFinished = false;
    private CircleProgress progressBar;
    private TextView messageView;
    private SplitInstallManager splitInstallManager;
    /**
     * Handles status broadcasts from the unzip service. Status 1 shows the percent and the step
     * text, status 2 marks the install finished and tries to open the main screen, and status 3
     * shows the out-of-space dialog.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getExtras().getInt("process_status");
            int progress = intent.getExtras().getInt("progress");
            String step = intent.getExtras().getString("step");
            String message = intent.getExtras().getString("message");
            switch (status) {
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(step);
                    break;
                case 2:
                    installFinished = true;
                    openMainIfReady();
                    break;
                case 3:
                    installFinished = true;
                    // The dialog cannot be cancelled, so the activity finishes only through the
                    // close button, which calls closeApp.
                    AlertDialog.Builder alertNotEnoughFreeSpace = new AlertDialog.Builder(SplashScreenActivity.this);
                    alertNotEnoughFreeSpace.setTitle(getString(R.string.not_have_free_space))
                            .setMessage(String.format(getString(R.string.message_100mb), getString(R.string.message_size_base)))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.close_app),
                                    (dialog, id) -> closeApp(dialog, id));
                    AlertDialog noFreeSpaceAlert = alertNotEnoughFreeSpace.create();
                    noFreeSpaceAlert.show();
                    break;
            }
        }
    };
    /**
     * Registered in onResume and handed to splitInstallManager.unregisterListener in onPause.
     */
    private final SplitInstallStateUpdatedListener stateListener = new SplitInstallStateUpdatedListener() {

        @Override
        public void onStateUpdate(Object update) {
            // Takes the language from the session's first requested language and falls back to
            // StaticData.lang when the session names none, so onLanguageLoaded can tell whether
            // the session matches the current language.
            SplitInstallSessionState state = (SplitInstallSessionState) update;
            String lang = StaticData.lang;
            if (!state.languages().isEmpty()) {
                lang = state.languages().get(0);
            }

            switch (state.status()) {
                case 2:
                    long totalBytes = state.totalBytesToDownload();
                    long bytesDownloaded = state.bytesDownloaded();
                    // The percent is reported only once the total size is known and positive. For
                    // example, 3,000,000 of 12,000,000 bytes gives 0.25 × 100, which is 25.
                    if (totalBytes > 0) {
                        int transferredPercent = (int) (((double) bytesDownloaded / (double) totalBytes) * 100);
                        updateProgress(transferredPercent, getString(R.string.load_lang_resources));
                    }
                    break;
                case 4:
                    totalBytes = state.totalBytesToDownload();
                    // This is the same byte ratio as the download branch, but it is shown with the
                    // installing text.
                    int transferredPercent = (int) (((double) state.bytesDownloaded() / (double) totalBytes) * 100);
                    updateProgress(transferredPercent, getString(R.string.installing_lang_resources));
                    break;
                case 5:
                    // Passes the session's language, so onLanguageLoaded recreates the activity if
                    // that language is no longer StaticData.lang.
                    onLanguageLoaded(lang);
                    break;
                case 6:
                    // Error code -6 gets the message about enabling the Internet, and any other
                    // code is formatted into a generic message. Both branches close the activity
                    // after the delay in showErrorAndExit.
                    if (state.errorCode() != -6) {
                        String errMsg = String.format("Error:%s for instaling lang", state.errorCode());
                        showErrorAndExit(errMsg);
                    } else {
                        showErrorAndExit("To download resources you need to enable Internet.");
                    }
                    break;
                case 7:
                    // Proceeds only if StaticData.lang is already contained in
                    // splitInstallManager.getInstalledLanguages(); otherwise the activity closes.
                    if (splitInstallManager.getInstalledLanguages().contains(StaticData.lang)) {
                        onLanguageLoaded(StaticData.lang);
                    } else {
                        showErrorAndExit("To run the program you need to download resources. Reopen the program to download resources.");
                    }
                    break;
                case 8:
                    try {
                        // Request code 1 is the one onActivityResult checks for a cancelled
                        // confirmation. If launching the dialog fails, a toast is shown and
                        // nothing else moves the flow on.
                        splitInstallManager.startConfirmationDialogForResult(state, SplashScreenActivity.this, 1);
                    } catch (IntentSender.SendIntentException e) {
                        Toast.makeText(SplashScreenActivity.this, e.getLocalizedMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Runs only when lang equals StaticData.lang. In that case it schedules removal of every other
     * installed language and of unneeded modules, records which modules are present, and starts
     * the unzip. Otherwise the activity is recreated, so attachBaseContext wraps it again with
     * StaticData.lang.
     */
    private void onLanguageLoaded(String lang) {
        if (StaticData.lang.equals(lang)) {
            List<Locale> languages = new ArrayList<>();
            // Every installed language except the one just loaded is queued for deferred
            // uninstall.
            for (String l : splitInstallManager.getInstalledLanguages()) {
                if (!l.equals(lang)) {
                    languages.add(LocaleUtils.toLocale(l));
                }
            }
            if (!languages.isEmpty()) {
                splitInstallManager.deferredLanguageUninstall(languages)
                        .addOnCompleteListener(task -> onLangsUninstalled(task))
                        .addOnFailureListener(e -> logLangUninstallError(e));
            }
            // With offline images off, the name compared is the literal "empty" and not the
            // language asset module's name.
            String assetLangName = "empty";
            if (StaticData.images_offline) {
                assetLangName = getString(R.string.features_name_template, lang);
            }
            // module_assest and fulltextModuleAvailable are set from the installed modules as they
            // stand now, before any deferred uninstall takes effect.
            StaticData.module_assest = splitInstallManager.getInstalledModules().contains(assetLangName);
            String fullTextModuleName = getString(R.string.features_fts_name_template);
            StaticData.fulltextModuleAvailable = splitInstallManager.getInstalledModules().contains(fullTextModuleName);
            List<String> modulesRemove = new ArrayList<>();
            // A module is kept if it is the language asset module. The full-text module is also
            // kept while ads are shown. Every other installed module goes into modulesRemove. For
            // example, with installed {asset, fts, other} and ads shown, only "other" is queued;
            // with ads hidden, "fts" and "other" are queued.
            for (String m : splitInstallManager.getInstalledModules()) {
                if (!m.equals(assetLangName)) {
                    getBaseContext();
                    if (AdsSettings.isAdsShown()) {
                        if (!m.equals(fullTextModuleName)) {
                            modulesRemove.add(m);
                        }
                    } else {
                        modulesRemove.add(m);
                    }
                }
            }
            if (!modulesRemove.isEmpty()) {
                splitInstallManager.deferredUninstall(modulesRemove)
                        .addOnCompleteListener(task -> onModulesUninstalled(task))
                        .addOnFailureListener(e -> logModuleUninstallError(e));
            }
            // Full text is requested from the unzip service only when its module is installed and
            // ads are shown.
            boolean fullTextNeed = false;
            if (StaticData.fulltextModuleAvailable) {
                getBaseContext();
                if (AdsSettings.isAdsShown()) {
                    fullTextNeed = true;
                }
            }
            // Exceptions from starting the unzip are logged and not rethrown, so the splash screen
            // stays open.
            try {
                UnzipAndCopyDatabaseService.startUnzip(getBaseContext(), fullTextNeed);
            } catch (Exception e) {
                Log.e(TAG, "unable start UnzipAndCopyDatabaseService.startUnzip:", e);
            }
        } else {
            recreate();
        }
    }

    private static void onModulesUninstalled(Task<Object> task) {
    }

    private static void onLangsUninstalled(Task<Object> task) {
    }

    private static void logLangUninstallError(Exception e) {
        Log.e(EVENT_TAG, "uninstall langs failed", e);
    }

    private static void logModuleUninstallError(Exception e) {
        Log.e(EVENT_TAG, "uninstall modules failed", e);
    }

    /**
     * The toast appears at once, and the activity finishes 4,000 ms later through a Handler on the
     * calling thread's looper.
     */
    private void showErrorAndExit(String errMsg) {
        Toast.makeText(SplashScreenActivity.this, errMsg, Toast.LENGTH_LONG).show();
        new Handler().postDelayed(this::finish, 4 * 1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // picks it up.
        StaticData.changeToTheme(this, false);
        super.onCreate(savedInstanceState);
        splitInstallManager = SplitInstallManagerFactory.create(this);
        setContentView(R.layout.splashscreen_activity);
        smallArrowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logosmallarrow);
        bigArrowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logobigarrow);
        roundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logoroundleft);
        logoTextAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logolefttext);
        logoText24Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logolefttext24);
        hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logohide);
        // Only these four animations get this activity as listener, and they are the four that
        // onAnimationEnd compares against. bigArrowAnim runs alongside smallArrowAnim, and its end
        // is not tracked.
        smallArrowAnim.setAnimationListener(this);
        logoTextAnim.setAnimationListener(this);
        roundAnim.setAnimationListener(this);
        logoText24Anim.setAnimationListener(this);
        smallArrowView = findViewById(R.id.imageView_logo_smallarrow);
        bigArrowView = findViewById(R.id.imageView_logo_bigarrow);
        roundLogoView = findViewById(R.id.imageView_logo_round);
        logo24View = findViewById(R.id.imageView_logo24);
        hoursLogoView = findViewById(R.id.imageView_logo_hours);
        progressBar = findViewById(R.id.progressContainer);
        messageView = findViewById(R.id.message);
        // Starts step 1 of the animation chain. Each later step is started from onAnimationEnd.
        runAnimationStep();
        AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped with StaticData.lang before anything else, and
        // SplitCompat.install lets this activity reach resources from split languages and modules
        // installed on demand.
        super.attachBaseContext(LocaleUtils.wrapWithLanguage(newBase, StaticData.lang));
        com.google.android.play.core.splitcompat.SplitCompat.install(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // request code of the split install confirmation dialog
            case 1:
                // On a cancelled confirmation, the flow goes on only if the current language is
                // already installed. In that case offline images are turned off and saved, so
                // onLanguageLoaded does not keep the asset module.
                if (resultCode == RESULT_CANCELED) {
                    if (!splitInstallManager.getInstalledLanguages().contains(StaticData.lang)) {
                        showErrorAndExit("The user cancelled module installation");
                    } else {
                        StaticData.images_offline = false;
                        StaticData.save(getBaseContext());
                        onLanguageLoaded(StaticData.lang);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        // The listener is registered before super.onResume and removed in onPause, so state
        // updates that arrive while the activity is paused are not handled.
        splitInstallManager.registerListener(stateListener);
        super.onResume();
    }

    @Override
    public void onPause() {
        splitInstallManager.unregisterListener(stateListener);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("com.sylerel.medical.app.data.unzip.action.STATUS");
        // The receiver listens only while the activity is started. RECEIVER_NOT_EXPORTED limits it
        // to broadcasts from this app.
        registerReceiver(statusReceiver, statusIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        unregisterReceiver(statusReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the receiver and detaches this activity from the animations, so late animation
        // callbacks do not reach a destroyed activity.
        statusReceiver = null;
        if (smallArrowAnim != null) {
            smallArrowAnim.setAnimationListener(null);
            smallArrowAnim = null;
        }
        if (bigArrowAnim != null) {
            bigArrowAnim.setAnimationListener(null);
        }
        if (roundAnim != null) {
            roundAnim.setAnimationListener(null);
        }
        if (logoTextAnim != null) {
            logoTextAnim.setAnimationListener(null);
        }
        if (logoText24Anim != null) {
            logoText24Anim.setAnimationListener(null);
        }
        if (hideAnim != null) {
            hideAnim.setAnimationListener(null);
        }
    }

    /**
     * Shared by the split install listener to show a percent and a message in the progress views.
     */
    private void updateProgress(int progress, String text) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
    }

    private void closeApp(DialogInterface dialog, int id) {
        dialog.cancel();
        this.finish();
    }

    protected final void openMainIfReady() {
        // Called from the status 2 broadcast and from the end of the last text animation.
        // Whichever call comes second finds both flags true and opens the main screen.
        if (readyToOpen && installFinished) {
            Intent mainIntent = new Intent(SplashScreenActivity.this, ItemsListActivity.class);
            SplashScreenActivity.this.startActivity(mainIntent);
            // The start count is saved as firstStartCount + 1 only when onRate is set. That count
            // also shortens the animations on later starts through applyQuickDuration.
            if (StaticData.onRate) {
                StaticData.saveRateStartCount(getApplicationContext(), StaticData.firstStartCount + 1);
            }
            SplashScreenActivity.this.finish();
        }
    }

    /**
     * A step machine driven by onAnimationEnd. Step 1 animates the arrows and hides the text
     * views. Step 2 slides the arrows and the round logo left and already sets readyToOpen. Steps
     * 3 and 4 slide in the two text views, and the end of step 4 tries to open the main screen.
     */
    private void runAnimationStep() {
        if (animationStep == 1) {
            smallArrowAnim = applyQuickDuration(smallArrowAnim);
            bigArrowAnim = applyQuickDuration(bigArrowAnim);
            smallArrowView.startAnimation(smallArrowAnim);
            bigArrowView.startAnimation(bigArrowAnim);
            logo24View.startAnimation(hideAnim);
            hoursLogoView.startAnimation(hideAnim);
        }
        if (animationStep == 2) {
            // The panel moves 100 dp to the left. At a density of 2.0 that is -200 px.
            float pixDist = dpToPx(-100);
            Animation hidePanelAnimation = new TranslateAnimation(0, pixDist,
                    0, 0);
            hidePanelAnimation.setDuration(300);
            hidePanelAnimation = applyQuickDuration(hidePanelAnimation);
            hidePanelAnimation.setFillAfter(true);
            hidePanelAnimation.setAnimationListener(this);
            // roundAnim is replaced by the new animation, so the identity check in onAnimationEnd
            // matches the animation that is actually running.
            roundAnim = hidePanelAnimation;
            smallArrowView.startAnimation(roundAnim);
            bigArrowView.startAnimation(roundAnim);
            roundLogoView.startAnimation(roundAnim);
            // Because this is set already at step 2, the main screen can open as soon as the
            // install finishes, without waiting for the text animations.
            readyToOpen = true;
        }
        if (animationStep == 3) {
            // Negating -15 dp gives +15 dp, so the text slides from 2,000 px to the right to 15 dp
            // right of its place. At a density of 3.0 that is 45 px.
            float pixDist = dpToPx(-15);
            Animation moveTextAnimation = new TranslateAnimation(2000, -pixDist,
                    0, 0);
            moveTextAnimation.setDuration(300);
            moveTextAnimation = applyQuickDuration(moveTextAnimation);
            moveTextAnimation.setFillAfter(true);
            moveTextAnimation.setAnimationListener(this);
            logoText24Anim = moveTextAnimation;
            // The view is made fully opaque before it slides in.
            logo24View.setAlpha(1F);
            logo24View.startAnimation(logoText24Anim);
        }
        if (animationStep == 4) {
            float pixDist = dpToPx(-15);
            Animation moveTextAnimation = new TranslateAnimation(2000, -pixDist,
                    0, 0);
            moveTextAnimation.setDuration(300);
            moveTextAnimation = applyQuickDuration(moveTextAnimation);
            moveTextAnimation.setFillAfter(true);
            moveTextAnimation.setAnimationListener(this);
            logoTextAnim = moveTextAnimation;
            hoursLogoView.setAlpha(1F);
            hoursLogoView.startAnimation(logoTextAnim);
        }
        // The increment has no effect on the order, because onAnimationEnd sets animationStep
        // explicitly before each step.
        animationStep++;
    }

    private static Animation applyQuickDuration(Animation animation) {
        // On any start after the first, which means firstStartCount > 0, every animation passed
        // here is cut to 100 ms. On the first start the XML or 300 ms durations are kept.
        if (StaticData.firstStartCount > 0) {
            animation.setDuration(100);
        }
        return animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The checks use object identity against the fields, which runAnimationStep reassigns. The
        // last branch does not start a new step; it only tries to open the main screen.
        if (animation == smallArrowAnim) {
            animationStep = 2;
            runAnimationStep();
        }
        if (animation == roundAnim) {
            animationStep = 3;
            runAnimationStep();
        }
        if (animation == logoText24Anim) {
            animationStep = 4;
            runAnimationStep();
        }
        if (animation == logoTextAnim) {
            readyToOpen = true;
            openMainIfReady();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private float dpToPx(int dp) {
        // Converts dp to pixels using the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one request for everything missing: the language if it is absent from
     * splitInstallManager.getInstalledLanguages(), the asset module only with offline images on, and the full-text
     * module only while ads are shown. If nothing is missing, it goes straight to
     * onLanguageLoaded; otherwise the state listener continues the flow.
     */
    protected final void requestMissingModules() {
        String lang = StaticData.lang;
        Set<String> splitModules = splitInstallManager.getInstalledModules();

        // The asset module name is built from the language whatever the offline setting, but it is
        // requested only when offline images are on.
        String assetLangName = getString(R.string.features_name_template, lang);
        boolean langAssetsInstalled = splitModules.contains(assetLangName);
        String fullTextModuleName = getString(R.string.features_fts_name_template);
        boolean ftsInstalled = splitModules.contains(fullTextModuleName);

        boolean needInstall = false;
        SplitInstallRequest.Builder requestBuilder = new SplitInstallRequest.Builder();

        if (!splitInstallManager.getInstalledLanguages().contains(lang)) {
            Locale currentLocale = LocaleUtils.toLocale(lang);
            needInstall = true;
            requestBuilder.languages.add(currentLocale);
        }
        if (!langAssetsInstalled && StaticData.images_offline) {
            needInstall = true;
            requestBuilder.addModule(assetLangName);
        }
        if (AdsSettings.isAdsShown() && !ftsInstalled) {
            needInstall = true;
            requestBuilder.addModule(fullTextModuleName);
        }
        // When nothing is missing, setup continues at once. Otherwise the install runs, and
        // stateListener, which is registered only while the activity is resumed, reports progress
        // and completion.
        if (!needInstall) {
            onLanguageLoaded(lang);
        } else {
            SplitInstallRequest request = new SplitInstallRequest(requestBuilder);
            splitInstallManager.startInstall(request);
            // The progress is reset to 0 with the init text until the listener's first download
            // update.
            updateProgress(0, getString(R.string.init_lang_resources));
        }
    }

}
