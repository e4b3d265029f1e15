/*
 * Empty marker event that BillingRepository posts after a purchase disables ads.
 */
package com.sylerel.medical.app.events;

public final class AdsDisabledEvent {
    public AdsDisabledEvent() {
    }
}
