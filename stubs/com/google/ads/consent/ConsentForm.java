// Stand-in for the Google ads consent SDK's consent form: it shows nothing; once shown it closes with
// the user's choice a test sets (non-personalized, not ad-free at first) and saves that status.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private static ConsentStatus choice = ConsentStatus.NON_PERSONALIZED;
    private static boolean choiceAdFree;

    private final Context context;
    private final ConsentFormListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    // Test hook: the option the user picks in the form.
    public static void setUserChoice(ConsentStatus status, boolean prefersAdFree) {
        choice = status;
        choiceAdFree = prefersAdFree;
    }

    public void load() {
        // Here loading always succeeds, while the consent SDK loads the form in a WebView and can
        // report onConsentFormError instead.
        handler.post(listener::onConsentFormLoaded);
    }

    public void show() {
        listener.onConsentFormOpened();
        ConsentStatus status = choice;
        boolean adFree = choiceAdFree;
        ConsentInformation.getInstance(context).setConsentStatus(status);
        handler.post(() -> listener.onConsentFormClosed(status, adFree));
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * These three option methods do nothing here, while in the consent SDK they choose which
         * choices the form offers.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
