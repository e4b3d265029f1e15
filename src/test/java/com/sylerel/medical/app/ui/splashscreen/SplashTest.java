/*
 * Robolectric tests of the splash screen FirstPrepare, which installs split modules through Play
 * Core's SplitInstallManager and then unpacks the dictionary with a service before the main list
 * opens. A premium start unpacks the full-text database and rewrites the recorded languages and
 * modules. A dictionary file that cannot be written, or that fails its check, ends in the
 * free-space dialog. A failed or cancelled install shows a toast and finishes the splash after a
 * delay. boot runs before each test and gives the application and its shadow, through which
 * started activities and services are read.
 */
package com.sylerel.medical.app.ui.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;
import com.sylerel.medical.app.utils.ads.AdsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    private ShadowApplication host;

    @Before
    public void boot() {
        app = AppHost.boot();
        host = shadowOf(app);
    }

    @Test
    public void premiumStartUnpacksTheFullTextPartAndDropsOtherSplits() throws Exception {
        // A premium user: the ad state a verified purchase stores (BillingRepository.handlePurchase). The
        // store still reports the purchase; the signature check refuses it and leaves that state as it is.
        AdsSettings.saveAdOption(app, AdsSettings.AdOption.DISABLE_ADS, true);
        // A purchase with the ad-removal product id is queued for the store to report at launch.
        d.purchases.add(new Purchase("{\"productId\":\"com.ads.disable\",\"purchaseToken\":\"t\"}", "c2ln"));
        // Split-install state is seeded with a foreign language and an unrelated module, so the
        // test can see both replaced.
        SharedPreferences splits = app.getSharedPreferences("play_core_split_install", 0);
        splits.edit().putStringSet("languages", Collections.singleton("de"))
                .putStringSet("modules", Collections.singleton("assets_en")).commit();

        Activity splash = launch();
        AppHost.runUntil(splash, ItemsListActivity.class);

        assertTrue(app.getDatabasePath("fulltext.db").exists());
        // Only English is kept and only the fulltext module remains installed.
        assertEquals(Collections.singleton("en"), splits.getStringSet("languages", null));
        assertEquals(Collections.singleton("fulltext"), splits.getStringSet("modules", null));
        // the service's progress broadcasts (status 1) reached the splash's progress view
        assertEquals(app.getString(R.string.unpack_step_fulltext), ((TextView) splash.findViewById(R.id.message)).getText().toString());
        // The progress circle ends at 100.
        assertEquals(100, ((CircleProgress) splash.findViewById(R.id.progressContainer)).getProgress());
        // the service keeps its notification; Android 12+ refuses a PendingIntent without mutability
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.unpack_complete), shadowOf(done).getContentText().toString());
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        // the start is counted for the rate dialog
        assertEquals(1, app.getSharedPreferences("com.soft24hours.dictionaries.dictionary2.settings", 0).getInt("firstStartCount", 0));
    }

    @Test
    public void aDictionaryThatCannotBeWrittenEndsInTheFreeSpaceDialog() {
        // the unpacked file cannot be written: its temporary file's place is taken
        assertTrue(new File(app.getDatabasePath("dictionary.db") + ".tmp").mkdirs());
        // mkdirs returns true only when it creates the directory, which confirms that the .tmp
        // path is now taken.
        closeFreeSpaceDialog(launchAndUnpack());
    }

    @Test
    public void aDictionaryThatDoesNotCheckOutEndsInTheFreeSpaceDialog() {
        // a dictionary left without its letters is kept by populate but fails the check
        File dictionary = app.getDatabasePath("dictionary.db");
        dictionary.getParentFile().mkdirs();
        SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(dictionary, null);
        // The table holds ids only and no other columns.
        broken.execSQL("CREATE TABLE dictionary (_id INTEGER PRIMARY KEY)");
        broken.execSQL("INSERT INTO dictionary VALUES (1)");
        broken.close();
        closeFreeSpaceDialog(launchAndUnpack());
    }

    @Test
    public void aFailedOrRefusedInstallToastsAndFinishes() {
        // code 0: the install asks for the user's confirmation, which the user cancels
        Object[][] cases = {{-6, "To download resources you need to enable Internet."},
                {-2, "Error:-2 for instaling lang"}, {0, "The user cancelled module installation"}};
        for (Object[] c : cases) {
            int code = (Integer) c[0];
            // Code 0 makes the next install ask for confirmation; any other code makes it fail
            // with that code.
            if (code == 0) SplitInstallManagerFactory.create(app).requireConfirmationForNextInstall();
            else SplitInstallManagerFactory.create(app).failNextInstall(code);
            ActivityController<FirstPrepare> controller = Robolectric.buildActivity(FirstPrepare.class).setup();
            FirstPrepare splash = controller.get();
            // One second lets the install result reach the splash.
            idle(1);
            if (code == 0) {
                // Cancels the confirmation activity the install started.
                shadowOf(splash).receiveResult(host.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            }
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());
            idle(4);
            // The splash finishes only after the later idle, so it finishes after a delay instead
            // of at once.
            assertTrue(splash.isFinishing());
            // No unpack service is started when the install does not succeed.
            assertNull(host.getNextStartedService());
            // Destroying the splash keeps it out of the next case's checks.
            controller.pause().stop().destroy();
        }
    }

    private Activity launch() {
        // The launcher intent of the package opens the splash screen.
        return AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity launchAndUnpack() {
        Activity splash = launch();
        AppHost.settle();
        // Runs the unpack service the splash started, which is where the dictionary write fails.
        AppHost.runService(host.getNextStartedService());
        return splash;
    }

    private void closeFreeSpaceDialog(Activity splash) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.not_have_free_space), shadowOf(dialog).getTitle().toString());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(2);
        assertTrue(splash.isFinishing());
        // Closing the dialog finishes the splash within two seconds without opening the main list.
        assertNull(host.getNextStartedActivity());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
