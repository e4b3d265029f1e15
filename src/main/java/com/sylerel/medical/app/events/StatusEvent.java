/*
 * Event with an optional message and a success flag. Both constructors leave success false, and
 * the no-argument one leaves message null.
 */
package com.sylerel.medical.app.events;

public final class StatusEvent {
    public final String message;
    public final boolean success;

    public StatusEvent() {
        message = null;
        success = false;
    }

    public StatusEvent(String message) {
        this.message = message;
        this.success = false;
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isSuccess() {
        return success;
    }
}
