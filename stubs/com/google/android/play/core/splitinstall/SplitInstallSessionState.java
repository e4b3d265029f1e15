// Stand-in for Play Core's SplitInstallSessionState.
package com.google.android.play.core.splitinstall;

import java.util.List;

/**
 * Carries no session id or module names here, which Play Core's state also reports.
 */
public final class SplitInstallSessionState {
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final List<String> languages;

    SplitInstallSessionState(int status, int errorCode, long bytesDownloaded, long totalBytes, List<String> languages) {
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.languages = languages;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytes;
    }

    public List<String> languages() {
        return languages;
    }
}
