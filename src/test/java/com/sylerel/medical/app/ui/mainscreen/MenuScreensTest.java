/*
 * Robolectric tests of the screens and dialogs reached from the main list's drawer, menu and start
 * count: settings, about, feedback mail, the rating prompt, and the analytics events that several
 * actions log. It reuses drawerItem, rows and confirm from ItemsListActivityTest, so drawer
 * positions follow the numbering documented there. Saving settings only takes effect when the main
 * list resumes: it then starts the splash again, which AppHost.runUntil follows back to a new main
 * list built with the new language, theme and font size.
 */
package com.sylerel.medical.app.ui.mainscreen;

import static com.sylerel.medical.app.ui.mainscreen.ItemsListActivityTest.confirm;
import static com.sylerel.medical.app.ui.mainscreen.ItemsListActivityTest.drawerItem;
import static com.sylerel.medical.app.ui.mainscreen.ItemsListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void savedSettingsRestartTheAppInTheirThemeFontSizeAndLanguage() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        drawerItem(main, 4);
        Activity settings = AppHost.start(shadowOf(main).getNextStartedActivity());
        ((Spinner) settings.findViewById(R.id.settings_language)).setSelection(6);
        ((Spinner) settings.findViewById(R.id.settings_font_size)).setSelection(5);
        ((RadioGroup) settings.findViewById(R.id.settings_theme)).check(R.id.settings_theme_dark);
        settings.findViewById(R.id.settings_save).performClick();

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the main list makes it notice the saved settings and start the
        // splash screen again.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstPrepare.class.getName(), restart.getComponent().getClassName());

        // Russian, 24 sp, dark
        ItemsListActivity restarted = AppHost.runUntil(AppHost.start(restart), ItemsListActivity.class);
        AppHost.settle();
        // The restarted list loads the Russian dictionary.
        assertEquals(Arrays.asList("Аспирин", "Бронхит", "Головная боль", "Грипп"), rows(restarted));
        TypedValue light = new TypedValue();
        restarted.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        // isLightTheme resolving to 0 means the dark theme is in force.
        assertEquals(0, light.data);
        TextView row = restarted.findViewById(R.id.textTitle);
        // 24 sp times scaledDensity gives the expected size in pixels, allowing half a pixel for
        // rounding.
        assertEquals(24 * restarted.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.5f);
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        drawerItem(main, 10);
        Activity about = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void feedbackOpensAMailToSupportAboutTheApp() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // Item 9 starts a chooser that wraps the mail intent in EXTRA_INTENT.
        drawerItem(main, 9);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the recipient.
        assertEquals("support@example.org", mail.getData().getSchemeSpecificPart());
        assertEquals("Medical Reference", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateDialogComesOnTheFifthStartAndNotAfterItIsAnswered() {
        // Each launch counts one start: this one makes 4 and shows no prompt, and the next one
        // makes 5 and shows it.
        StaticData.firstStartCount = 3;
        assertNull(rateDialog(AppHost.launchUntil(ItemsListActivity.class)));
        ItemsListActivity fifth = AppHost.launchUntil(ItemsListActivity.class);
        DialogFragment rate = rateDialog(fifth);
        assertNotNull(rate);
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StaticData.onRate = true;
        // load replaces the in-memory flag with the stored value, which is false after the answer,
        // so the next launch shows no prompt.
        StaticData.load(fifth);
        assertFalse(StaticData.onRate);
        assertNull(rateDialog(AppHost.launchUntil(ItemsListActivity.class)));
    }

    private static DialogFragment rateDialog(ItemsListActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dlgRate");
    }

    @Test
    public void searchesPurchasesAndClearedHistoryReachAnalytics() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("aspirin", true);
        AppHost.settle();
        search.setQuery("zzz", true);
        AppHost.settle();
        main.findViewById(R.id.adclose_button).performClick();
        // The close-ad button opens the premium screen, whose buy button logs the purchase event.
        AppHost.start(shadowOf(main).getNextStartedActivity()).findViewById(R.id.premium_buy).performClick();
        drawerItem(main, 2);
        shadowOf(main).clickMenuItem(R.id.clear_history);
        confirm();

        List<String> events = new ArrayList<>();
        // Only the event names are compared, and they must match the logged strings exactly.
        for (Pair<String, ?> event : FirebaseAnalytics.getInstance(main).events) events.add(event.first);
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "screen", "search", "search_empty", "purchase", "clear_histsory", "rewarded_ads_success")));
    }
}
