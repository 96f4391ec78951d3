/*
 * Wraps the platform fingerprint service in its own crypto, result and callback types.
 * authenticate converts a request into the platform's types, and converts the platform's results
 * back before passing them on. Each call looks the service up again through manager(), so the
 * instance holds only the context. When that lookup gives null, the queries return false and
 * authenticate returns without any callback.
 */
package com.kp.android.lib.fingerprintidentify.aosp;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.os.CancellationSignal;

import javax.crypto.Cipher;

/**
 * Android's FingerprintManager (API 23 and up) behind one class; below API 23, or without the
 * service, there is no hardware and authenticate does nothing.
 */
public class FingerprintManagerCompat {

    private final Context context;

    /**
     * Creates a new wrapper on every call; nothing is cached.
     */
    public static FingerprintManagerCompat from(Context context) {
        return new FingerprintManagerCompat(context);
    }

    private FingerprintManagerCompat(Context context) {
        this.context = context;
    }

    private FingerprintManager manager() {
        // The platform class FingerprintManager does not exist below API 23, so it is never
        // touched there.
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager fm = manager();
        return fm != null && fm.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        FingerprintManager fm = manager();
        return fm != null && fm.isHardwareDetected();
    }

    public void authenticate(CryptoObject crypto, int flags, CancellationSignal cancel,
                             final AuthenticationCallback callback, Handler handler) {
        FingerprintManager fm = manager();
        // The callback is never called in this case, so the caller gets no error.
        if (fm == null) {
            return;
        }
        // The platform takes the cancel signal before the flags, which is the reverse of this
        // method's order. The androidx signal is unwrapped to the platform one, and a null signal
        // stays null.
        fm.authenticate(wrap(crypto),
                cancel != null ? (android.os.CancellationSignal) cancel.getCancellationSignalObject() : null,
                flags,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        callback.onAuthenticationError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The result's crypto object is converted back; it is null when there is
                        // no crypto or no cipher.
                        callback.onAuthenticationSucceeded(new AuthenticationResult(unwrap(result.getCryptoObject())));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, handler);
    }

    private static FingerprintManager.CryptoObject wrap(CryptoObject crypto) {
        // Only the cipher is carried over; a null crypto requests authentication without a crypto
        // object.
        return crypto == null ? null : new FingerprintManager.CryptoObject(crypto.getCipher());
    }

    private static CryptoObject unwrap(FingerprintManager.CryptoObject crypto) {
        // A platform crypto object holding something other than a cipher has a null cipher, so it
        // also maps to null.
        return crypto == null || crypto.getCipher() == null ? null : new CryptoObject(crypto.getCipher());
    }

    /** A cipher that the reading unlocks. */
    public static class CryptoObject {
        private final Cipher cipher;

        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
        }

        public Cipher getCipher() {
            return cipher;
        }
    }

    /**
     * Its crypto object is null when authenticate ran without one.
     */
    public static final class AuthenticationResult {
        private final CryptoObject cryptoObject;

        public AuthenticationResult(CryptoObject crypto) {
            this.cryptoObject = crypto;
        }

        public CryptoObject getCryptoObject() {
            return cryptoObject;
        }
    }

    /**
     * Every callback method is an empty default, so a subclass overrides only the events it needs.
     */
    public static abstract class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
