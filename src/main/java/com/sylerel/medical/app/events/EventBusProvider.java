/*
 * Returns the default EventBus instance, shared by all posters and subscribers.
 */
package com.sylerel.medical.app.events;

public final class EventBusProvider {
    public synchronized static org.greenrobot.eventbus.EventBus getEventBus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
