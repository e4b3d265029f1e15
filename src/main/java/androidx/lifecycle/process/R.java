package androidx.lifecycle.process;

public final class R {
    private R() {}

    /** Defines the resource identifiers for use within the library. */
    public static final class id {
        public static final int view_tree_lifecycle_owner = 0x7f09025a;

        private id() {}
    }
}
