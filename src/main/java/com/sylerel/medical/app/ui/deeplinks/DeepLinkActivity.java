/*
 * Pass-through screen for incoming deep links: it parses the Intent's data URI with
 * DeepLinkParser, starts the matching screen and finishes at once, so it shows no UI of its own.
 * Both the first Intent and any later one delivered to an existing instance go through
 * handleIntent.
 */
package com.sylerel.medical.app.ui.deeplinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sylerel.medical.app.deeplink.DeepLinkParser;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare;

public class DeepLinkActivity extends Activity {
    private static final String TAG = "DeepLinkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        DeepLinkParser parser = new DeepLinkParser();
        Bundle bundle = parser.parse(uri);

        DeepLinkParser.LinkType link = DeepLinkParser.getLinkType(bundle);

        switch (link) {
            case HOME: {
                Intent activityIntent = new Intent(this, FirstPrepare.class);
                startActivity(activityIntent);
                break;
            }
            case BAY_PREMIUM_SALE: {
                // The sale id comes from the parsed bundle and is handed, with the from_deep_link
                // label, to the premium screen.
                String saleId = bundle.getString("saleid");
                Intent activityIntent = PremiumBayActivity.createIntent(this, "from_deep_link", saleId);
                startActivity(activityIntent);
                break;
            }
            // Other link types start nothing; the activity still finishes below.
            default:
                break;
        }

        finish();
    }
}
