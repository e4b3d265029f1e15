/*
 * Appends byte arrays into a circular list of segments that hold 8192 bytes each, and hands out
 * views of its bytes. write copies into whatever tail segment writableSegment supplies and adds a
 * new segment each time one fills. snapshot wraps the first bytes in a SegmentedByteString that
 * shares those segments.
 */
package buffer;

/** A mutable sequence of bytes held in a circularly-linked list of segments. */
public final class Buffer {
    /** The first segment, or null when the buffer has never held bytes. */
    Segment head;

    /** The number of bytes held. */
    long size;

    /** Appends byteCount bytes of source from offset, filling the tail segment before adding new ones. */
    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment();
            // Copies at most what fits in the tail: with 8000 bytes used and 500 to write, 192 go
            // here and the loop fetches a new segment for the other 308.
            int toCopy = Math.min(limit - offset, 8192 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    /** Returns the tail segment if this buffer owns it and it has room, else a new tail segment. */
    private Segment writableSegment() {
        if (head == null) {
            head = new Segment();
            // The first segment links to itself both ways, making a one-element ring.
            return head.next = head.prev = head;
        }
        Segment tail = head.prev;
        // Segments that wrap another array (SegmentedByteString.write) are not owners.
        if (!tail.owner || tail.limit == 8192) {
            tail = tail.insertAfter(new Segment());
        }
        return tail;
    }

    /** Returns the first byteCount bytes of this buffer, sharing its segments instead of copying them. */
    public ByteString snapshot(int byteCount) {
        // A SegmentedByteString holds at least one segment.
        if (byteCount == 0) return new ByteString(new byte[0]);
        return new SegmentedByteString(this, byteCount);
    }
}
