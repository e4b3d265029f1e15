/*
 * An immutable byte string that reads straight from a buffer's segment byte arrays instead of
 * copying them into one array. The constructor walks the buffer twice, once to count segments and
 * once to record each array, its start position and the running byte total, and it marks those
 * segments shared so their bytes stay fixed. getByte, rangeEquals, equals, hashCode, toByteArray
 * and write work across segments through the directory. Text, hashing, case and slicing operations
 * first copy everything into a contiguous ByteString and delegate to it.
 */
package buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    /**  The underlying data segments. Slices of a larger byte string. Does not contain empty segments. */
    final transient byte[][] segments;

    /**  Cumulative byte counts through each segment, followed by each segment's start position in its array. */
    final transient int[] directory;

    /**
     * Takes the first byteCount bytes of the buffer without moving any segment's pos, so the
     * buffer still holds those bytes afterwards.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // The loop stops once the running total reaches byteCount, so the last segment counted may
        // be only partly covered.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty data segments are not allowed.
            }

            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        this.segments = new byte[segmentCount][];
        // Layout is n cumulative end offsets followed by n start positions; segments of 5 and 3
        // bytes at pos 10 and 0 with byteCount 7 give [5, 7, 10, 0].
        this.directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Despite sharing more bytes, only report having up to byteCount bytes.
            directory[segmentCount] = offset > byteCount ? byteCount : offset;
            directory[segments.length + segmentCount] = s.pos;
            // Segment's rule is that a shared array's bytes may not be changed, so this keeps the
            // buffer from overwriting bytes this string now refers to.
            s.shared = true;
            segmentCount++;
        }
    }

    /**
     * Each of these copies the whole content into a new contiguous array first, so each call costs
     * time and memory in proportion to size().
     */
    @Override
    public final String utf8() {
        return toByteString().utf8();
    }

    @Override
    public final String base64() {
        return toByteString().base64();
    }

    @Override
    public final String hex() {
        return toByteString().hex();
    }

    @Override
    public final ByteString hashed() {
        return toByteString().hashed();
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public final ByteString toAsciiUppercase() {
        return toByteString().toAsciiUppercase();
    }

    @Override
    public final ByteString reverse() {
        return toByteString().reverse();
    }

    @Override
    public final ByteString substring(int beginIndex, int endIndex) {
        // Even a short substring copies the full content before slicing.
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public final byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // With directory [5, 7, 10, 0], pos 6 falls in segment 1, which begins at logical offset 5
        // and array position 0, so the byte read is segments[1][1].
        int segmentBegin = segment == 0 ? 0 : directory[segment - 1];
        int segmentOffset = directory[segments.length + segment];
        return segments[segment][pos - segmentBegin + segmentOffset];
    }

    /** Returns the segment index containing the byte at {@code pos}. */
    private int segmentIndex(int pos) {
        // Ends are exclusive, so pos + 1 is searched: pos 4 finds 5 at i = 0, while pos 5 misses
        // and ~i turns the returned -2 into insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    @Override
    public final int size() {
        // The last cumulative offset is the total length.
        return directory[segments.length - 1];
    }

    @Override
    public final byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            // Each segment contributes the difference between its own end offset and the previous
            // one, copied from its recorded start position.
            System.arraycopy(segments[s], segmentPos, result, segmentOffset, segmentSize);
            segmentOffset = nextSegmentOffset;
        }

        return result;
    }

    @Override final void write(Buffer buffer) {
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];

            // The new segment is not an owner and is marked shared, so the receiving buffer cannot
            // write into these arrays.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + (nextSegmentOffset - segmentOffset));
            if (buffer.head == null) {
                // An empty buffer gets a one-node circular list with the segment linked to itself.
                buffer.head = segment.prev = segment.next = segment;
            } else {
                // head.prev is the tail of the circular list, so this appends at the end.
                buffer.head.prev.insertAfter(segment);
            }

            segmentOffset = nextSegmentOffset;
        }
        // Adds the total logical length, which is the last cumulative offset.
        buffer.size += segmentOffset;
    }

    @Override
    public final boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Returns false instead of throwing when the range falls outside this string.
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }

        // Each pass compares from offset to the end of the current segment, capped by byteCount;
        // with directory [5, 7, 10, 0], offset 3 and byteCount 4 compare 2 bytes in segment 0 and
        // then 2 in segment 1.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = (s == 0) ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize
                    + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            // Handing over this segment's array lets other use its own array comparison, which
            // also works when other is segmented.
            if (!other.rangeEquals(otherOffset, segments[s],
                    offset - segmentOffset + segmentPos, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }
        return true;
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds of the other array are checked up front, so the loop never reads past either
        // side.
        if (offset < 0
                || offset > size() - byteCount
                || otherOffset < 0
                || otherOffset > other.length
                - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = (s == 0) ? 0 : directory[s - 1];
            int segmentSize = directory[s] - segmentOffset;
            int stepSize = Math.min(byteCount, segmentSize
                    + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(segments[s],
                    offset - segmentOffset + segmentPos, other, otherOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }
        return true;
    }

    // Copies the segments into a contiguous ByteString.
    private ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        // Equality depends only on content, so the same bytes split differently, or held in one
        // array, compare equal.
        if (o instanceof ByteString) {
            ByteString byteString = (ByteString) o;
            if (byteString.size() == size()
                    && rangeEquals(0, byteString, 0, size())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Zero means not yet computed, so content whose hash works out to 0 is recomputed on every
        // call.
        int result = hash;
        if (result != 0) return result;

        result = 1;
        int segmentOffset = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                // Same formula as Arrays.hashCode over the bytes: start at 1, then multiply by 31
                // and add each signed byte in order.
                result = 31 * result + segment[i];
            }
            segmentOffset = nextSegmentOffset;
        }
        hash = result;
        return result;
    }

    @Override
    public final String toString() {
        return toByteString().toString();
    }

    /** Replaces the internal {@link SegmentedByteString} with a {@link ByteString} for serializing. */
    private Object writeReplace() {
        // Java serialization writes the returned object in place of this one, so the transient
        // segments and directory never need to be stored.
        return toByteString();
    }
}
