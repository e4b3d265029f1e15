/*
 * Starts the purchase of one product and shows its title and price. The category extra names the
 * screen for analytics and is passed to the purchase flow. The sale id extra, when present, picks
 * the product; otherwise the repository's first sku does. The repository's product list keeps the
 * text and the buy button current.
 */
package com.sylerel.medical.app.ui.premiumscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.billingrepo.BillingRepository;
import com.sylerel.medical.app.utils.analytics.AnalyticsLogger;
import com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetails;
import com.sylerel.medical.app.data.models.StaticData;

/**
 * Shows the product to buy (the sale's SKU when opened with a sale id) and starts its purchase.
 */
public class PremiumBayActivity extends AppCompatActivity {
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_SALE_ID = "saleid";

    public static void start(int eventRes, Activity activity) {
        // eventRes is a string resource and is resolved here into the category; no sale id is
        // passed.
        activity.startActivity(createIntent(activity, activity.getString(eventRes), null));
    }

    public static Intent createIntent(Context ctx, String category, String saleId) {
        return new Intent(ctx, PremiumBayActivity.class)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_SALE_ID, saleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StaticData.changeToTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premiumscreen_activity);
        AnalyticsLogger.logScreen(this, getIntent().getStringExtra(EXTRA_CATEGORY));

        BillingRepository repository = BillingRepository.getInstance();
        String saleId = getIntent().getStringExtra(EXTRA_SALE_ID);
        // Example: when opened by start, saleId is null and the first entry of repository.skus is
        // used.
        String sku = saleId != null ? saleId : repository.skus.get(0);
        TextView productView = findViewById(R.id.premium_product);
        Button buyButton = findViewById(R.id.premium_buy);
        buyButton.setOnClickListener(v ->
                repository.launchPurchaseFlow(this, getIntent().getStringExtra(EXTRA_CATEGORY), sku));

        repository.purchases.observe(this, products -> {
            // Every emission of the list is scanned, and only the entry with the chosen sku
            // updates the views; with no match, they stay as the layout sets them.
            for (AugmentedSkuDetails product : products) {
                if (product.sku.equals(sku)) {
                    productView.setText(getString(R.string.premium_product, product.title, product.price));
                    buyButton.setEnabled(product.canPurchase);
                }
            }
        });
    }
}
