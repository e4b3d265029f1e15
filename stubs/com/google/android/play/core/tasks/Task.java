// Stand-in for Play Core's Task: a task that has already succeeded.
package com.google.android.play.core.tasks;

public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Called at once, on the caller's thread.
        listener.onComplete(this);
        return this;
    }

    /** The task succeeded, so failure listeners are never called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
