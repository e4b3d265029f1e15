// Stand-in for Play Core's task success listener: called with the finished task.
package com.google.android.play.core.tasks;

public interface a_2<T> {
    void a(d<T> task);
}
