/*
 * Forwards lifecycle events to the repository: ON_START calls startBilling and ON_STOP calls
 * stopBilling. The onAny pass and all other events do nothing.
 */
package com.sylerel.medical.app.billingrepo;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingRepository_LifecycleAdapter implements GeneratedAdapter {
    final BillingRepository repository;

    BillingRepository_LifecycleAdapter(BillingRepository repository) {
        this.repository = repository;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // With a logger, each method runs only if approveCall allows it for that name;
                // without one it always runs.
                if (!hasLogger || logger.approveCall("startBilling", 1)) {
                    repository.startBilling();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("stopBilling", 1)) {
                    repository.stopBilling();
                }
            }
        }
    }
}
