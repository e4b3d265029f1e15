/*
 * Runs the app from launch through the privacy-policy dialog and checks ads on each screen for
 * three kinds of user. Without premium, the list, article and gallery show the placeholder banner
 * and a close-ad row that opens the premium screen. Premium users see neither, a refusal finishes
 * the list, and an EEA consent answer sets non-personalized ads. The helpers keep a fixed order:
 * launch, settle, answer the dialog, settle, then inspect.
 */
package com.sylerel.medical.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.sylerel.medical.app.AppHost;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb;
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.detailscreen.DetailActivity;
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity;
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;
import com.sylerel.medical.app.utils.ads.AdsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Starts from the launcher and answers the privacy-policy dialog that the main list shows. */
    private static ItemsListActivity startAndAnswerPolicy(int button) {
        ItemsListActivity main = AppHost.launchUntil(ItemsListActivity.class);
        // The policy dialog appears only after start-up work completes, so wait before fetching
        // it.
        AppHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title check makes sure the latest dialog is the policy one and not some other.
        assertEquals(main.getString(R.string.privacy_policy_dialog_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        AppHost.settle();
        return main;
    }

    /** The close-ad row shows, the frame holds the placeholder banner, and close-ad opens the premium screen. */
    private static void assertAdsShownAndCloseOpensPremium(Activity screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adclose_container).getVisibility());
        FrameLayout frame = screen.findViewById(R.id.adFrame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // With the shipped rules, BannerNetworkB is the network whose placeholder the frame holds.
        assertEquals(screen.getString(R.string.ads_banner_placeholder, "BannerNetworkB"),
                ((TextView) frame.getChildAt(0)).getText().toString());
        screen.findViewById(R.id.adclose_button).performClick();
        // This only reads the recorded intent; the premium screen isn't actually started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PremiumBayActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void assertNoAds(Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.adclose_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adFrame).getVisibility());
    }

    private static DetailActivity openFirstArticle(ItemsListActivity main) {
        RecyclerView list = main.findViewById(R.id.item_list);
        // findViewHolderForAdapterPosition gives null unless row 0 is laid out, so the list must
        // be on screen by now.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textTitle).performClick();
        DetailActivity detail = AppHost.runUntil(main, DetailActivity.class);
        AppHost.settle();
        return detail;
    }

    @Test
    public void userWithoutPremiumSeesBannerAndCloseAdOnListArticleAndGallery() {
        // Placing the user outside the EEA keeps the consent-form step out of this path.
        ConsentInformation.getInstance(null).setRequestLocationInEeaOrUnknown(false);
        ItemsListActivity main = startAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        assertTrue(StaticData.isConsentPrivacyPolicy);
        assertFalse(StaticData.nonPersonalizedAds);
        assertAdsShownAndCloseOpensPremium(main);
        DetailActivity article = openFirstArticle(main);
        assertAdsShownAndCloseOpensPremium(article);
        // Tapping the collapsing-toolbar image is how an article opens its gallery.
        article.findViewById(R.id.imageCollapsingTollbar).performClick();
        GalleryActivity gallery = AppHost.runUntil(article, GalleryActivity.class);
        AppHost.settle();
        assertAdsShownAndCloseOpensPremium(gallery);
    }

    @Test
    public void premiumUserSeesNoAds() throws Exception {
        ItemsListActivity main = startAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        // The store stand-in answers unpaid and the signature check refuses any purchase a test
        // could make, so store what handlePurchase stores once a purchase is verified.
        Application app = main.getApplication();
        // The writes run on another thread, and join ensures they are done before settle lets the
        // screens react.
        Thread verified = new Thread(() -> {
            LocalBillingDb.Companion.getInstance(app).premiumInfoDao().insert(new PremiumInfo(true));
            AdsSettings.saveAdOption(app, AdsSettings.AdOption.DISABLE_ADS, true);
        });
        verified.start();
        verified.join();
        // Settling gives the screens time to see the new premium state and hide their ad views.
        AppHost.settle();
        assertNoAds(main);
        assertNoAds(openFirstArticle(main));
    }

    @Test
    public void declinedPrivacyPolicyFinishesTheList() {
        // Refusing the policy must close the list and leave consent unset.
        assertTrue(startAndAnswerPolicy(DialogInterface.BUTTON_NEGATIVE).isFinishing());
        assertFalse(StaticData.isConsentPrivacyPolicy);
    }

    @Test
    public void consentFormInEeaSetsNonPersonalizedAdsAndAdFreeOpensPremium() {
        // The consent form's answer is set ahead of time: non-personalized, plus the second flag
        // this test relies on to send the user to the premium screen.
        ConsentForm.setUserChoice(ConsentStatus.NON_PERSONALIZED, true);
        ItemsListActivity main = startAndAnswerPolicy(DialogInterface.BUTTON_POSITIVE);
        assertTrue(StaticData.nonPersonalizedAds);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumBayActivity.class.getName(), next.getComponent().getClassName());
        // The banner frame still holds one child, so the banner loads even though the user went
        // for ad-free.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.adFrame)).getChildCount());
    }
}
