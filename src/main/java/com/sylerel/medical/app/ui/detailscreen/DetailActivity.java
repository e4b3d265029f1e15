/*
 * Detail screen that adds a banner ad on top of the base detail view for users without a premium
 * entitlement. It combines the item LiveData with the billing ViewModel's premium state. Once both
 * are known, it either shows the ad area with a banner keyed to the item's name and keywords, or
 * hides it. The banner is paused, resumed and destroyed with the activity, and the close button
 * leads to the premium purchase screen.
 */
package com.sylerel.medical.app.ui.detailscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.ads.AdBanner;
import com.sylerel.medical.app.ads.AdManager;
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo;
import com.sylerel.medical.app.data.models.Detail;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.events.TitleEvent;
import com.sylerel.medical.app.ui.billing.BillingViewModel;
import com.sylerel.medical.app.ui.common.LocaleUtils;
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailActivity extends BaseDetailActivityV2 {

    private AdBanner adController = null;
    private LinearLayout adContainer;
    private Button closeButton;
    private BillingViewModel sharedViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same ViewModel instance as in the base onCreate, so this loadDetail call
        // returns without loading again.
        DetailViewModel model = new ViewModelProvider(this).get(DetailViewModel.class);
        model.loadDetail(getIntent().getExtras());

        sharedViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        // combineLatest emits a Pair only once both the detail and the premium info have a value,
        // and again whenever either one changes.
        com.snakydesign.livedataextensions.Lives.combineLatest(model.detailLiveData, sharedViewModel.premiumLiveData).observe(this, result -> {
            handleDetail(result);
        });

        adContainer = findViewById(R.id.adclose_container);
        // Hidden until the premium state is known.
        adContainer.setVisibility(View.GONE);

        closeButton = findViewById(R.id.adclose_button);
        closeButton.setOnClickListener(v -> {
            onAdCloseClicked(v);
        });
    }

    private void handleDetail(Pair<Detail, PremiumInfo> result) {
        Detail detail = result.getFirst();
        PremiumInfo premiumInfo = result.getSecond();
        if (premiumInfo.isNotEntitled()) {
            // Resets the ad manager and reattaches it to this activity before a new banner is
            // requested.
            AdManager.getInstance().reset();
            AdManager.getInstance().attach(this);
            adContainer.setVisibility(View.VISIBLE);
            // Ad keywords are the lowercased item name, then a comma, then the keyword string; for
            // example, name "Aspirin" with keywords "pain,fever" gives "aspirin,pain,fever".
            String adsTitle = detail.name.toLowerCase(LocaleUtils.toLocale(StaticData.lang)) + "," + detail.keywords;
            onShowAds(new TitleEvent(adsTitle));
        } else {
            adContainer.setVisibility(View.GONE);
            FrameLayout hideFrame = findViewById(R.id.adFrame);
            hideFrame.setVisibility(View.GONE);
        }
    }

    private void onAdCloseClicked(View v) {
        PremiumBayActivity.start(R.string.BuyEventStartFromAds, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onPause() {
        // The base onPause unregisters from the event bus before the banner is paused.
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
        adContainer = null;
        if (adController != null) {
            adController.destroy();
            adController = null;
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

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowAds(TitleEvent event) {
        FrameLayout fl = findViewById(R.id.adFrame);
        // Removes any earlier banner from the frame so that repeated calls leave only the newest
        // one.
        if (adController != null) {
            adController.removeFrom(fl);
        }
        adController = AdManager.getInstance().createBanner(this, fl);
        adController.load(this, event.title);
    }
}
