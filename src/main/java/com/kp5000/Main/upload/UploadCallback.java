/*
 * Listener a caller can pass to UploadManager.upload to follow one upload.
 */
package com.kp5000.Main.upload;

public interface UploadCallback {
    void onStart();
    void onProgress(long currentSize, long totalSize, int percent);
    void onSuccess(String fileUrl);
    void onWaiting();
    void onFailure();
}
