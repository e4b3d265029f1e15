// Stand-in for Play Core's SplitInstallStateUpdatedListener.
package com.google.android.play.core.splitinstall;

public interface d {
    void a(Object update);
}
