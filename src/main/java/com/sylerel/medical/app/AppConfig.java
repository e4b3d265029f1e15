/*
 * Static build-wide constants; imageFilter is a boxed Integer, while idOffset and historyLimit are
 * primitives.
 */
package com.sylerel.medical.app;

/**
 * Build-wide values. urlimage rows are keyed by the item id plus the offset, so imageFilter and
 * idOffset must stay equal.
 */
public final class AppConfig {
    public static final Integer imageFilter = 10000;
    public static final int idOffset = 10000;
    public static final int historyLimit = 10;
}
