// Stand-in for Icepick: it saves a target's @State fields, and the app declares none, so nothing is written.
package icepick;

import android.os.Bundle;

public final class Icepick {
    public static void saveInstanceState(Object target, Bundle state) {
    }
}
