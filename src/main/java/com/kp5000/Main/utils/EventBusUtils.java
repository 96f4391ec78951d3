/*
 * Thin wrappers around the default EventBus instance.
 */
package com.kp5000.Main.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void registerSafely(Object subscriber) {
        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
