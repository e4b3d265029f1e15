/*
 * A splash screen variant that waits for both the billing state and the language state before it
 * checks which split modules are missing.
 */
package com.sylerel.medical.app.ui.splashscreen;

import android.os.Bundle;
import android.util.Pair;

import androidx.lifecycle.ViewModelProvider;

import com.sylerel.medical.app.ui.billing.BillingViewModel;

public class FirstPrepare extends SplashScreenActivity {
    private BillingViewModel viewModel = null;
    private LanguageViewModel languageViewModel = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider vmProvider = new ViewModelProvider(this);
        viewModel = vmProvider.get(BillingViewModel.class);
        languageViewModel = vmProvider.get(LanguageViewModel.class);
        // Every emission of the combined pair reaches onPairReady, which ignores the pair's
        // contents and only starts the module check.
        com.snakydesign.livedataextensions.Lives.combineLatest(viewModel.billingState, languageViewModel.languageState, Pair::new)
                .observe(this, pair -> onPairReady(pair));
    }

    private void onPairReady(Pair pair) {
        requestMissingModules();
    }
}
