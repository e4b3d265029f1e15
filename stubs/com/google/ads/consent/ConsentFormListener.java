// Stand-in for the Google ads consent SDK's consent form listener.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /**
     * All four are abstract here, unlike the consent SDK's empty default bodies.
     */
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String errorDescription);
}
