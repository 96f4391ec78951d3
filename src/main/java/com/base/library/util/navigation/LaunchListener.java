/*
 * Callbacks around an activity launch: before it, after it, and when starting throws.
 */
package com.base.library.util.navigation;

import android.app.Activity;

public interface LaunchListener
{
    void onBeforeStart(Activity activity, Class<?> targetClass);
    void onAfterStart(Activity activity, Class<?> targetClass);
    void onStartError(Activity activity, Class<?> targetClass, Throwable e);
}
