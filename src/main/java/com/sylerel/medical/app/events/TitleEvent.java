/*
 * Event carrying a title; the no-argument constructor uses an empty string instead of null.
 */
package com.sylerel.medical.app.events;

public final class TitleEvent {
    public String title;

    public TitleEvent() {
        title = "";
    }

    public TitleEvent(String title) {
        this.title = title;
    }
}
