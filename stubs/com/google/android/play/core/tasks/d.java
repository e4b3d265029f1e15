// Stand-in for Play Core's Task: a task that has already succeeded.
package com.google.android.play.core.tasks;

public class d<T> {
    public d<T> a(a_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** The task succeeded, so failure listeners are never called. */
    public d<T> a(b_2 listener) {
        return this;
    }
}
