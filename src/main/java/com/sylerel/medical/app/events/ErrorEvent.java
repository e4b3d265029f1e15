/*
 * Event carrying an error message; the field has no getter.
 */
package com.sylerel.medical.app.events;

public final class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        super();
        this.message = message;
    }
}
