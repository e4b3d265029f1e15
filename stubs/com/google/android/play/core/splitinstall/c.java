// Stand-in for Play Core's SplitInstallSessionState.
package com.google.android.play.core.splitinstall;

import java.util.List;

public final class c {
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final List<String> languages;

    c(int status, int errorCode, long bytesDownloaded, long totalBytes, List<String> languages) {
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.languages = languages;
    }

    public int b() {
        return status;
    }

    public int c() {
        return errorCode;
    }

    public long d() {
        return bytesDownloaded;
    }

    public long e() {
        return totalBytes;
    }

    public List<String> g() {
        return languages;
    }
}
