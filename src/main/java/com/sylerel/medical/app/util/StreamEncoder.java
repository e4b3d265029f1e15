/*
 * Copies one stream to another or into a byte array; encode and decode both return the bytes
 * exactly as read.
 */
package com.sylerel.medical.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled image streams. The key is accepted for the callers' sake; the bytes are moved as
 * they are.
 */
public final class StreamEncoder {

    public static void prepareDir(File dir) {
        dir.mkdirs();
    }

    public static void encodeToStream(InputStream in, OutputStream out, byte[] key) throws IOException {
        // Both streams are closed when the copy ends or fails, so callers must not reuse them.
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time; read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
        }
    }

    public static byte[] encode(InputStream in, byte[] key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encodeToStream(in, out, key);
        return out.toByteArray();
    }

    public static byte[] decode(InputStream in, byte[] key) throws IOException {
        return encode(in, key);
    }
}
