// Stand-in for com.cjt2325.cameralibrary.listener.ErrorListener (shrunk names: a = onError when
// the camera cannot be used, b = AudioPermissionError when recording cannot get the microphone).
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void a();

    void b();
}
