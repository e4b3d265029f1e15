/*
 * Opens app links as the system would, letting the manifest's intent filters choose the activity.
 * Each link either hands off to another screen and finishes, or just finishes.
 */
package com.sylerel.medical.app.ui.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private final Application app = AppHost.boot();

    /** Opens a link as Android would: the manifest's intent filter picks the activity. */
    private Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity does the matching by filter, and setClassName makes the intent explicit,
        // which AppHost.start requires.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return AppHost.start(intent);
    }

    @Test
    public void homeOpensTheSplashSaleThePremiumScreenAndOtherLinksJustFinish() {
        // The home link finishes its own activity and starts the splash screen.
        Activity home = open("com.sylerel.medical.app://link/home");
        assertTrue(home.isFinishing());
        assertEquals(FirstPrepare.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity other = open("com.sylerel.medical.app://link/unknown");
        assertTrue(other.isFinishing());
        // An unknown path starts nothing at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The sale link must lead, possibly through more screens, to the premium screen.
        PremiumBayActivity premium = AppHost.runUntil(open("com.sylerel.medical.app://link/sale?saleid=sale1"), PremiumBayActivity.class);
        AppHost.settle();
        // The premium screen gets a fixed category telling it the user came from a link.
        assertEquals("from_deep_link", premium.getIntent().getStringExtra("category"));
        // The sale id is shown with "n/a" next to it.
        assertEquals("sale1: n/a", ((TextView) premium.findViewById(R.id.premium_product)).getText().toString());
    }
}
