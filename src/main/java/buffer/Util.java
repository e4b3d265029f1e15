/*
 * Holds static array helpers used by Buffer and ByteString: bounds checking of an offset and
 * count, and byte-by-byte comparison of two ranges.
 */
package buffer;

final class Util {
    private Util() {
    }

    /** Throws when {@code offset} and {@code byteCount} do not lie within an array of {@code size}. */
    static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // ORing offset and count sets the sign bit when either is negative; size - offset <
        // byteCount avoids the overflow that offset + byteCount could reach.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    /** Returns true if the byteCount bytes of a at aOffset equal those of b at bOffset. */
    static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }
}
