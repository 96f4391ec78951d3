// Stand-in for com.cjt2325.cameralibrary.listener.JCameraListener (shrunk names: a(bitmap) =
// captureSuccess, a(path, firstFrame) = recordSuccess).
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void a(Bitmap bitmap);

    void a(String url, Bitmap firstFrame);
}
