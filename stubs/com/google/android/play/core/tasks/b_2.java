// Stand-in for Play Core's OnFailureListener.
package com.google.android.play.core.tasks;

public interface b_2 {
    void a(Exception e);
}
