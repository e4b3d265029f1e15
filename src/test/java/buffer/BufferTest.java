/*
 * Checks that a buffer snapshot spanning several segments behaves like a ByteString over one array
 * of the same bytes. The tests cover equality, hashing, hex, single-byte reads, writing the
 * snapshot into another buffer, range comparison in and out of bounds, and substring bounds.
 */
package buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class BufferTest {
    /** 20000 bytes written in pieces of 3000, so the snapshot spans three segments. */
    private static byte[] bytes() {
        byte[] bytes = new byte[20000];
        // Mixing i * 31 with i / 7 keeps neighbouring bytes and repeating blocks from matching, so
        // an off-by-one in a comparison shows up as a failure.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + i / 7);
        return bytes;
    }

    private static ByteString snapshot(byte[] bytes) {
        Buffer buffer = new Buffer();
        // Pieces start at 0, 3000, …, 18000, and the last one is cut to Math.min(3000, 2000) =
        // 2000 bytes, so the total is exactly 20000.
        for (int i = 0; i < bytes.length; i += 3000) {
            buffer.write(bytes, i, Math.min(3000, bytes.length - i));
        }
        return buffer.snapshot(bytes.length);
    }

    @Test
    public void snapshotOfSeveralSegmentsEqualsTheSameBytes() {
        byte[] bytes = bytes();
        ByteString snapshot = snapshot(bytes);
        ByteString expected = new ByteString(bytes.clone());

        // The checks below are only worth anything if the snapshot really is the segmented kind
        // and not a copy into one array.
        assertTrue(snapshot instanceof SegmentedByteString);
        assertEquals(expected, snapshot);
        // Equality is asserted both ways because the plain and the segmented class each run their
        // own equals.
        assertEquals(snapshot, expected);
        assertEquals(expected.hashCode(), snapshot.hashCode());
        assertEquals(expected.hex(), snapshot.hex());
        assertEquals(bytes[8192], snapshot.getByte(8192));

        Buffer other = new Buffer();
        other.write(new byte[] {1, 2}, 0, 2);
        ((SegmentedByteString) snapshot).write(other);
        other.write(new byte[] {3}, 0, 1);
        byte[] written = other.snapshot(bytes.length + 3).toByteArray();
        // Dropping the two leading bytes must give back the original array.
        assertArrayEquals(bytes, Arrays.copyOfRange(written, 2, bytes.length + 2));
        assertEquals(3, written[bytes.length + 2]);
    }

    @Test
    public void rangeEqualsAcrossSegmentsAndOutOfRange() {
        byte[] bytes = bytes();
        ByteString snapshot = snapshot(bytes);
        // part holds bytes 9000 to 16999, 8000 in all, and must match the snapshot from offset
        // 9000.
        ByteString part = new ByteString(bytes.clone()).substring(9000, 17000);

        assertTrue(snapshot.rangeEquals(9000, part, 0, 8000));
        assertTrue(snapshot.rangeEquals(9000, bytes, 9000, 8000));
        // Shifting the start by one compares different bytes, so the match must fail.
        assertFalse(snapshot.rangeEquals(9001, part, 0, 8000));

        // Every out-of-range case must return false rather than throw.
        assertFalse(snapshot.rangeEquals(-1, part, 0, 1));
        assertFalse(snapshot.rangeEquals(bytes.length, part, 0, 1));
        // part has only 8000 bytes, so 8000 bytes from part offset 1 run one past its end.
        assertFalse(snapshot.rangeEquals(9000, part, 1, 8000));
        assertFalse(snapshot.rangeEquals(-1, bytes, 0, 1));
        // Reading 2 bytes from offset 19999 needs index 20000, one past the snapshot's end.
        assertFalse(snapshot.rangeEquals(19999, bytes, 0, 2));
        assertFalse(snapshot.rangeEquals(0, bytes, 19999, 2));
    }

    @Test
    public void substring() {
        byte[] bytes = bytes();
        ByteString snapshot = snapshot(bytes);

        assertEquals(new ByteString(Arrays.copyOfRange(bytes, 8000, 9000)), snapshot.substring(8000, 9000));
        // Equal begin and end give an empty result, not an error.
        assertEquals(0, snapshot.substring(5, 5).size());
        // The cases are a negative begin, an end past the size of 20000, and a begin after the
        // end, and each must throw IllegalArgumentException.
        for (int[] range : new int[][] {{-1, 5}, {0, 20001}, {6, 5}}) {
            try {
                snapshot.substring(range[0], range[1]);
                // AssertionError is not caught by the IllegalArgumentException handler, so a call
                // that returns fails the test.
                throw new AssertionError("substring(" + range[0] + ", " + range[1] + ") returned");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
