/*
 * Creates a SamsungFingerprint in a plain Robolectric activity and checks what the constructor
 * reports through its exception callback: exactly one UnsupportedOperationException, after which
 * both the hardware check and the enable check return false.
 */
package com.kp.android.lib.fingerprintidentify.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** On a device without Samsung Pass the Samsung reader reports why and stays unusable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SamsungFingerprintTest {

    @Test
    public void unsupportedDeviceIsReportedAndNotUsable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every throwable passed to the callback, so the size check also shows that
        // nothing else was reported.
        final List<Throwable> caught = new ArrayList<>();

        SamsungFingerprint fingerprint = new SamsungFingerprint(activity, caught::add);

        // No call is made between construction and this check, so the report comes from the
        // constructor.
        assertEquals(1, caught.size());
        assertEquals(UnsupportedOperationException.class, caught.get(0).getClass());
        assertFalse(fingerprint.isHardwareEnable());
        assertFalse(fingerprint.isEnable());
    }
}
