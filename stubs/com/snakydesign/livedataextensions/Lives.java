// Stand-in for LiveDataExtensions' combineLatest: emits once both sources have a value, then on every change.
package com.snakydesign.livedataextensions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class Lives {
    public static <A, B> LiveData<Pair<A, B>> combineLatest(LiveData<A> first, LiveData<B> second) {
        return combineLatest(first, second, Pair::new);
    }

    @SuppressWarnings("unchecked")
    public static <A, B, R> LiveData<R> combineLatest(LiveData<A> first, LiveData<B> second, Function2<A, B, R> combiner) {
        MediatorLiveData<R> result = new MediatorLiveData<>();
        Object[] latest = new Object[2];
        boolean[] set = new boolean[2];
        Runnable emit = () -> {
            if (set[0] && set[1]) {
                result.setValue(combiner.invoke((A) latest[0], (B) latest[1]));
            }
        };
        result.addSource(first, value -> {
            latest[0] = value;
            set[0] = true;
            emit.run();
        });
        result.addSource(second, value -> {
            latest[1] = value;
            set[1] = true;
            emit.run();
        });
        return result;
    }
}
