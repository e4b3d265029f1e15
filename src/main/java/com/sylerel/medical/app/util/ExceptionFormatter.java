/*
 * Makes a one-line label for an exception.
 */
package com.sylerel.medical.app.util;

public final class ExceptionFormatter {

    /** The exception's class and the frame it was thrown from. */
    public static String format(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        // A throwable with an empty stack trace gives only its class name.
        return e.getClass().getName() + (trace.length > 0 ? " at " + trace[0] : "");
    }
}
