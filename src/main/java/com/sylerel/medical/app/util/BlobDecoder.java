/*
 * Turns a stored byte blob into a String by reading its bytes as UTF-8.
 */
package com.sylerel.medical.app.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class BlobDecoder {

    /** A blocks.Content blob holds UTF-8 text. */
    public static String decode(byte[] blob) throws IOException {
        return new String(blob, StandardCharsets.UTF_8);
    }
}
