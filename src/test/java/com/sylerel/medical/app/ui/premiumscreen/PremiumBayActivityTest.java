/*
 * A Robolectric test of the path from the main list's close-ad button to the premium purchase
 * screen and of a purchase that does not complete. After the launch dialog is accepted, the
 * close-ad container shows; its button opens PremiumBayActivity, which shows the product id with
 * n/a for its price. The buy tap logs a purchase event and then leaves BillingRepository with an
 * empty error, no status records, ads still off and the buy button usable again.
 */
package com.sylerel.medical.app.ui.premiumscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.billingrepo.BillingRepository;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;
import com.sylerel.medical.app.utils.ads.AdsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumBayActivityTest {
    @Test
    public void closeAdButtonOpensTheProductAndBuyingIsCancelled() {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adclose_container).getVisibility());

        main.findViewById(R.id.adclose_button).performClick();
        PremiumBayActivity premium = AppHost.runUntil(main, PremiumBayActivity.class);
        AppHost.settle();
        TextView product = premium.findViewById(R.id.premium_product);
        // The product line shows the id followed by n/a, because no price is known for it.
        assertEquals("com.ads.disable: n/a", product.getText().toString());

        View buy = premium.findViewById(R.id.premium_buy);
        assertTrue(buy.isEnabled());
        buy.performClick();
        AppHost.settle();
        // The purchase event names where the purchase started (start_from_ads) and the product
        // bought.
        assertTrue(FirebaseAnalytics.getInstance(premium).events.stream().anyMatch(e -> "purchase".equals(e.first)
                && "start_from_ads".equals(e.second.getString("action")) && "com.ads.disable".equals(e.second.getString("label"))));
        assertEquals("", BillingRepository.getInstance().errorMessage.getValue());
        assertNull(BillingRepository.getInstance().statusRecords.getValue());
        assertFalse(AdsSettings.isAdsShown());
        // The button stays enabled after the cancelled purchase, so the user can try again.
        assertTrue(buy.isEnabled());
    }
}
