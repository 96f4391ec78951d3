// Stand-in for the Fingerprints (FPC) service's com.fingerprints.service.FingerprintManager
// (not served). No fingerprint hardware: the service cannot be opened.
package com.fingerprints.service;

public class FingerprintManager {

    public interface IdentifyCallback {
        void onIdentified(int fingerId, boolean isBackup);

        void onNoMatch();
    }

    private FingerprintManager() {
    }

    public static FingerprintManager open() {
        throw new UnsupportedOperationException("No fingerprint service on this device");
    }

    public int[] getIds() {
        return new int[0];
    }

    public void startIdentify(IdentifyCallback callback, int[] ids) {
        throw new UnsupportedOperationException("No fingerprint hardware");
    }

    public void release() {
    }
}
