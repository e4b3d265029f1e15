/*
 * Adds advertising on top of the image gallery that the base class provides. onCreate loads the
 * item detail from the launch extras and observes the latest detail and premium values together.
 * Each combined update either hides the ad area for an entitled user, or sets up the ad manager,
 * shows the close-ad bar and loads a banner targeted on the item's name and keywords. The banner
 * is held in adView: the lifecycle callbacks resume, pause and destroy it, and onShowAds replaces
 * it on each load. The close-ad button opens the premium purchase screen.
 */
package com.sylerel.medical.app.ui.galleryscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.AdBanner;
import com.sylerel.medical.app.ads.AdManager;
import com.sylerel.medical.app.events.TitleEvent;
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo;
import com.sylerel.medical.app.data.models.Detail;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.ui.billing.BillingViewModel;
import com.sylerel.medical.app.ui.common.LocaleUtils;
import com.sylerel.medical.app.ui.detailscreen.DetailViewModel;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryActivity extends GalleryBaseActivity {
    private LinearLayout adContainer;
    private BillingViewModel billingViewModel = null;
    private Button closeAdButton;
    private AdBanner adView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because the base class sets the content view, and the
        // findViewById calls below depend on it.
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);

        DetailViewModel detailViewModel = viewModelProvider.get(DetailViewModel.class);
        detailViewModel.loadDetail(getIntent().getExtras());
        billingViewModel = viewModelProvider.get(BillingViewModel.class);

        // Combines the two sources into a pair so that ads are re-evaluated whenever either the
        // detail or the premium state changes.
        com.snakydesign.livedataextensions.Lives.combineLatest(detailViewModel.detailLiveData, billingViewModel.premiumLiveData)
                .observe(this, pair -> refreshAds(pair));

        adContainer = findViewById(R.id.adclose_container);
        // The close-ad bar stays hidden until refreshAds decides the user is not premium.
        adContainer.setVisibility(View.GONE);

        closeAdButton = findViewById(R.id.adclose_button);
        closeAdButton.setOnClickListener(view -> openPremium(view));
    }

    private void refreshAds(Pair<? extends Detail, ? extends PremiumInfo> pair) {

        Detail detail = pair.getFirst();
        PremiumInfo premiumInfo = pair.getSecond();

        // A user counts as premium only with a non-null PremiumInfo that is not flagged as not
        // entitled; a null value is treated like a non-paying user and gets ads.
        if (premiumInfo != null && !premiumInfo.isNotEntitled()) {

            adContainer.setVisibility(View.GONE);
            FrameLayout adFrame = findViewById(R.id.adFrame);
            adFrame.setVisibility(View.GONE);
        } else {

            AdManager.getInstance();
            AdManager.initialize();
            AdManager.getInstance().attach(this);

            adContainer.setVisibility(View.VISIBLE);

            // The targeting string is the lower-cased name, using the locale of the app language,
            // followed by the keywords; e.g. name "Aspirin" with keywords "pain,fever" gives
            // "aspirin,pain,fever".
            String titlesString = detail.name.toLowerCase(LocaleUtils.toLocale(StaticData.lang)) + "," + detail.keywords;

            onShowAds(new TitleEvent(titlesString));
        }
    }


    private void openPremium(View view) {
        PremiumBayActivity.start(R.string.BuyEventStartFromAds, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the click listener, the view references and the banner when the activity is
        // destroyed.
        super.onDestroy();
        if (closeAdButton != null) {
            closeAdButton.setOnClickListener(null);
            closeAdButton = null;
        }
        adContainer = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called directly from refreshAds, and also declared as a sticky, main-thread EventBus handler
     * for TitleEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowAds(TitleEvent titleEvent) {
        FrameLayout adFrame = findViewById(R.id.adFrame);
        // Any previous banner is detached from the frame first, so that each refresh swaps in a
        // fresh banner.
        if (adView != null) {
            adView.detach(adFrame);
        }
        adView = AdManager.getInstance().createBanner(this, adFrame);
        adView.load(this, titleEvent.title);
    }
}
