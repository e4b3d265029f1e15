/*
 * Holds an immutable byte array and derives text, hex, Base64, SHA-256, case-changed, reversed and
 * sliced forms from it. Every derived form is a new ByteString over a fresh array, so data is
 * never altered after construction. Equality compares sizes first and then the bytes through
 * rangeEquals. The ByteString overload of rangeEquals hands the work to the array overload of the
 * other string. The hash is computed once and cached.
 */
package buffer;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/** An immutable sequence of bytes. */
public class ByteString implements Serializable {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** The bytes, never changed once held. They are not copied, so callers hand over an array they no longer use. */
    final byte[] data;

    /** Cached hash code; 0 means not computed yet. */
    transient int hash;

    ByteString(byte[] data) {
        this.data = data;
    }

    /** Returns the bytes decoded as UTF-8. */
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Returns the bytes encoded as Base64. */
    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Returns the bytes as lowercase hexadecimal, two digits a byte. */
    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // Splits each byte into two 4-bit halves; the mask drops sign extension, so the byte
            // -1 (0xff) gives "ff" rather than a negative index.
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /** Returns the SHA-256 digest of the bytes. */
    public ByteString hashed() {
        try {
            // SHA-256 is an algorithm every Java platform must provide, so the catch is not
            // expected to run.
            return new ByteString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** Returns a byte string with A-Z turned to a-z; other bytes stay. */
    public ByteString toAsciiLowercase() {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            // Adding the 32 between 'a' and 'A' maps 'Q' (81) to 'q' (113); bytes outside A-Z,
            // including non-ASCII ones, are left alone.
            if (result[i] >= 'A' && result[i] <= 'Z') result[i] += 'a' - 'A';
        }
        return new ByteString(result);
    }

    /** Returns a byte string with a-z turned to A-Z; other bytes stay. */
    public ByteString toAsciiUppercase() {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 'a' && result[i] <= 'z') result[i] -= 'a' - 'A';
        }
        return new ByteString(result);
    }

    /** Returns the bytes in reverse order. */
    public ByteString reverse() {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[data.length - 1 - i];
        }
        return new ByteString(result);
    }

    /** Returns the bytes from beginIndex up to, not including, endIndex. */
    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
        if (endIndex > data.length) throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
        // The whole range returns this instance, which is allowed because nothing can change data.
        if (beginIndex == 0 && endIndex == data.length) return this;
        // Any other range copies, so for "hello" substring(1, 3) yields a new two-byte string
        // "el".
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    /** Returns the byte at {@code pos}. */
    public byte getByte(int pos) {
        return data[pos];
    }

    /** Returns the number of bytes. */
    public int size() {
        return data.length;
    }

    /** Returns a copy of the bytes. */
    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends the bytes to {@code buffer}. */
    void write(Buffer buffer) {
        buffer.write(data, 0, data.length);
    }

    /**
     * Returns true if the byteCount bytes of this at offset equal those of other at otherOffset.
     * Out-of-range arguments return false.
     */
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps the roles so that other compares its own bytes against this array.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /**
     * Returns true if the byteCount bytes of this at offset equal those of other at otherOffset.
     * Out-of-range arguments return false.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Each bound is checked before any byte is read, so a negative offset or a count past
        // either end returns false instead of throwing.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Sizes are compared first, so strings of different length are unequal without reading any
        // bytes.
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        // Folds the bytes as 31 * h + byte from 1, as SegmentedByteString does.
        int result = hash;
        // A computed hash of 0 looks the same as one not yet computed, so such a string recomputes
        // it on every call; the result is still correct.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
