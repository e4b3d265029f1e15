/*
 * Event carrying one text message, readable directly or through getMessage.
 */
package com.sylerel.medical.app.events;

public final class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
