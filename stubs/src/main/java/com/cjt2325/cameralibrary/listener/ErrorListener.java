// Stand-in for com.cjt2325.cameralibrary.listener.ErrorListener (onError when the camera cannot
// be used, AudioPermissionError when recording cannot get the microphone).
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
