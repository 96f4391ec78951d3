// Stand-in for LeanCloud's com.avos.avoscloud.AVPush. A push goes through LeanCloud's servers to
// other devices, which cannot be reached from here: the push keeps what it was given and
// sendInBackground reports a connection failure, which the callers already handle.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AVPush {
    private final Map<String, Object> data = new HashMap<>();
    private boolean productionMode = true;
    private boolean pushToIOS;
    private boolean pushToAndroid;
    private AVQuery<? extends AVInstallation> query;
    private String cloudQuery;

    public void setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
    }

    public void setData(Map<String, Object> data) {
        this.data.clear();
        this.data.putAll(data);
    }

    public void setPushToIOS(boolean pushToIOS) {
        this.pushToIOS = pushToIOS;
    }

    public void setPushToAndroid(boolean pushToAndroid) {
        this.pushToAndroid = pushToAndroid;
    }

    public void setQuery(AVQuery<? extends AVInstallation> query) {
        this.query = query;
    }

    public void setCloudQuery(String cloudQuery) {
        this.cloudQuery = cloudQuery;
    }

    public void sendInBackground(final SendCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new AVException(AVException.CONNECTION_FAILED,
                        "push service is not reachable from this machine"));
            }
        });
    }
}
