package buffer;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a circularly-linked list node referencing the following and
 * preceding segments in the buffer.
 *
 * <p>The underlying byte arrays of segments may be shared between buffers and byte strings. When a
 * segment's byte array is shared its byte data may not be changed.
 * The lone exception is that the owner segment is allowed to append to the segment, writing data at
 * {@code limit} and beyond. There is a single owning segment for each byte array. Positions,
 * limits, prev, and next references are not shared.
 */
final class Segment {
    final byte[] data;

    /** The next byte of application data byte to read in this segment. */
    int pos;

    /** The first byte of available data ready to be written to. */
    int limit;

    /** True if other segments or byte strings use the same byte array. */
    boolean shared;

    /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
    boolean owner;

    /** Next segment in a linked or circularly-linked list. */
    Segment next;

    /** Previous segment in a circularly-linked list. */
    Segment prev;

    Segment() {
        // Capacity is fixed at 8192 bytes, and writeTo checks its bounds against this same number.
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Wraps an existing array without copying it. The segment is never the owner, so nothing can
     * append to the array through it.
     */
    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.owner = false;
        this.shared = true;
    }

    /**
     * Returns a new segment that shares the underlying byte array with this. Adjusting pos and
     * limit are safe but writes are forbidden. This also marks the current segment as shared.
     */
    final Segment sharedCopy() {
        // This segment is marked shared as well, so writeTo will not compact it while the copy
        // still reads the same bytes.
        shared = true;
        return new Segment(data, pos, limit);
    }

    /**
     * Returns the next segment in the linked list, or null if this was the only one, and removes
     * this segment from the linked list.
     */
    public final Segment pop() {
        // When next is this, this was the only node. It is unlinked anyway and both of its links
        // are cleared.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Appends {@code segment} after this segment in the circularly-linked list. */
    public final Segment insertAfter(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }

    /** Moves {@code byteCount} bytes from this segment to {@code sink}. */
    public final void writeTo(Segment sink, int byteCount) {
        // Only the owner may write past limit in the array.
        if (!sink.owner) throw new IllegalArgumentException();

        if (sink.limit + byteCount > 8192) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) throw new IllegalArgumentException();
            // Even after shifting to index 0, the unread bytes plus the new bytes must fit. For
            // example, pos 5000, limit 8000 and byteCount 3000: 11000 exceeds 8192, but 6000 fits
            // after the shift.
            if (sink.limit + byteCount - sink.pos > 8192) throw new IllegalArgumentException();
            // Compaction moves unread bytes to index 0. It is refused for shared arrays because
            // other holders read those bytes at their old offsets.
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        // The caller must keep byteCount within limit - pos of this segment; it is not checked
        // here.
        System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        pos += byteCount;
    }
}
