/*
 * Runs the billing repository against the billing-library test double, counting rows in the local
 * billing database. The first test starts the splash screen to connect and checks the reported
 * state, premium info and the stored product details. The second checks three cases: an unverified
 * purchase is refused, a pending one is cached without premium, and an empty list clears the
 * cache.
 */
package com.sylerel.medical.app.billingrepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d;
import com.android.billingclient.api.g;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb;
import com.sylerel.medical.app.ui.billing.BillingViewModel;
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare;
import com.sylerel.medical.app.utils.ads.AdsSettings;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingRepositoryTest {
    /**
     * Booting in the field initializer creates the providers before each test body runs.
     */
    private final Application app = AppHost.boot();

    private static Purchase purchase(int state) throws JSONException {
        // The purchase state is the only part that varies; the signature is a fixed value that
        // verification refuses.
        return new Purchase("{\"orderId\":\"o1\",\"productId\":\"com.ads.disable\",\"purchaseToken\":\"t1\",\"purchaseState\":"
                + state + "}", "c2lnbmF0dXJl");
    }

    private int rows(String table) {
        // A COUNT(*) on the open database reads the table size without going through any DAO.
        try (Cursor c = LocalBillingDb.Companion.getInstance(app).query("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void processStartConnectsBillingAndReportsNotEntitled() {
        // Created but not started, so the model and its observer exist before billing connects on
        // start.
        ActivityController<FirstPrepare> splash = Robolectric.buildActivity(FirstPrepare.class).create();
        BillingViewModel model = new ViewModelProvider(splash.get()).get(BillingViewModel.class);
        // The observer does nothing; it is there so premiumInfo is active and loads a value.
        model.premiumInfo.observe(splash.get(), info -> { });
        // Before start, no billing state has been reported yet.
        assertNull(model.billingState.getValue());

        splash.start().resume();
        AppHost.settle();
        assertEquals("", model.billingState.getValue());
        assertTrue(model.premiumInfo.getValue().isNotEntitled());
        // Connecting stored details for two products.
        assertEquals(2, rows("AugmentedSkuDetails"));
    }

    @Test
    public void processPurchasesRefusesUnverifiedCachesPendingAndClearsOnEmpty() throws JSONException {
        // State 1 is a completed purchase, which the splash picks up on start; with the fixed
        // signature it must store nothing and grant no premium.
        d.purchases.add(purchase(1));
        Robolectric.buildActivity(FirstPrepare.class).setup();
        AppHost.settle();
        assertEquals(0, rows("purchase_table"));
        assertEquals(0, rows("premium_info"));
        assertFalse(AdsSettings.isAdsShown());

        BillingRepository repository = BillingRepository.getInstance();
        // State 2 is pending, so it is cached in purchase_table but still grants no premium.
        repository.a(new g(0, ""), Collections.singletonList(purchase(2)));
        AppHost.settle();
        assertEquals(1, rows("purchase_table"));
        assertEquals(0, rows("premium_info"));

        // Setting the option first shows that an empty purchase list doesn't turn ads back on
        // while it clears the cached row.
        AdsSettings.saveAdOption(app, AdsSettings.AdOption.DISABLE_ADS, true);
        repository.a(new g(0, ""), Collections.emptyList());
        AppHost.settle();
        assertEquals(0, rows("purchase_table"));
        assertFalse(AdsSettings.isAdsShown());
    }
}
