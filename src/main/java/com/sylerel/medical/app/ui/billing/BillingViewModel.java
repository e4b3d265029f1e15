/*
 * Exposes the billing repository's connection message and premium status to screens, and replaces
 * a missing status with a non-premium one. The mapped LiveData follows statusRecords only while
 * something observes it.
 */
package com.sylerel.medical.app.ui.billing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.sylerel.medical.app.billingrepo.BillingRepository;
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo;

public class BillingViewModel extends ViewModel {
    private final BillingRepository repository = BillingRepository.getInstance();

    /**
     * The store's answer to the connection: "" once connected, else its message.
     */
    public final LiveData<String> billingState = repository.errorMessage;

    /**
     * The saved premium state; a missing row reads as not entitled.
     */
    public final LiveData<PremiumInfo> premiumLiveData = Transformations.map(repository.statusRecords,
            info -> info != null ? info : new PremiumInfo(false));
    /**
     * The same LiveData instance as premiumLiveData, so observing either one gives the same
     * values.
     */
    public final LiveData<PremiumInfo> premiumInfo = premiumLiveData;
}
