/*
 * Callback for unpack progress: a step name and a percent value.
 */
package com.sylerel.medical.app.data.unzip;

public interface UnzipProgressListener {
    void onProgress(String step, int procent);
}
