// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (not served): the stored
// authorization of one platform. Nothing can authorize without the platform's app, so it
// starts empty; values are read back as they were stored.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final String platformName;
    private final Map<String, String> values = new HashMap<>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getPlatformNname() {
        return platformName;
    }

    public synchronized long getExpiresIn() {
        String v = values.get("expiresIn");
        return v == null ? 0L : Long.parseLong(v);
    }

    synchronized boolean hasValidToken() {
        String token = values.get("token");
        if (token == null || token.isEmpty()) {
            return false;
        }
        String expiresTime = values.get("expiresTime");
        return expiresTime == null || Long.parseLong(expiresTime) > System.currentTimeMillis();
    }

    synchronized void removeAccount() {
        values.clear();
    }

    @Override
    public synchronized String toString() {
        return "PlatformDb{" + platformName + ", " + values + "}";
    }
}
