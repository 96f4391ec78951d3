package com.kp5000.Main;

import com.bumptech.glide.request.target.ViewTarget;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric creates the application anew for each test within one class loader, while a device
 * runs its onCreate once per process: what that onCreate may set only once per process (Glide's
 * view tag id, the crash handler App installs as the JVM-wide default, the screens registered with
 * EventBus's default bus) is cleared after each test.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void clearProcessState() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
