/*
 * Hands out one shared cached thread pool.
 */
package com.sylerel.medical.app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The one background executor for database and billing work. */
public final class AppExecutors {

    /**
     * A cached pool creates threads as tasks need them and reuses idle ones.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }

    public static Executor getInstance() {
        return executor;
    }
}
