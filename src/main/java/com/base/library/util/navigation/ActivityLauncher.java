/*
 * Builds and starts an activity launch fluently: from captures the calling Activity, to sets the
 * target class, and start sends the Intent. A static LaunchListener shared by every launcher is
 * told before and after each start and receives any Throwable; without a listener, failures are
 * logged. Transition animations are copied from TransitionDefaults when a launcher is created.
 */
package com.base.library.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

public class ActivityLauncher {

    private static LaunchListener launchListener;

    private Activity activity;
    private Intent intent;
    private int requestCode;
    private Bundle extras;
    private ActivityOptionsCompat compatOptions;
    private Class<?> targetClass;

    private int enterAnimRes;
    private int exitAnimRes;

    private ActivityLauncher() {
        // A negative request code means a plain start without a result. The animations are copied
        // here, so later changes to TransitionDefaults do not affect this launcher.
        requestCode = -1;
        enterAnimRes = TransitionDefaults.enterAnim;
        exitAnimRes = TransitionDefaults.exitAnim;
        intent = new Intent();
    }

    private Bundle ensureExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public static ActivityLauncher from(Activity activity) {
        ActivityLauncher launcher = new ActivityLauncher();
        launcher.activity = activity;
        return launcher;
    }

    /**
     * Starts the target activity
     */
    public void start() {
        try {
            // Returns silently when the activity or the target class is missing.
            if (intent == null || activity == null || targetClass == null) {
                return;
            }

            if (launchListener != null) {
                launchListener.onBeforeStart(activity, targetClass);
            }

            intent.setClass(activity, targetClass);
            // Creates an empty Bundle when no extras were set, so putExtras always receives a
            // non-null Bundle.
            intent.putExtras(ensureExtras());

            if (compatOptions == null) {
                if (requestCode < 0) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }

                // Transitions are applied only on this path and only when both resources are
                // positive, so the -1 defaults skip the override.
                if (enterAnimRes > 0 && exitAnimRes > 0) {
                    activity.overridePendingTransition(enterAnimRes, exitAnimRes);
                }

            } else {
                if (requestCode < 0) {
                    // With options, the compat helpers pass the option bundle and no pending
                    // transition is overridden.
                    ContextCompat.startActivity(activity, intent, compatOptions.toBundle());
                } else {
                    ActivityCompat.startActivityForResult(
                            activity,
                            intent,
                            requestCode,
                            compatOptions.toBundle());
                }
            }

            if (launchListener != null) {
                launchListener.onAfterStart(activity, targetClass);
            }
        } catch (Throwable e) {
            if (launchListener != null) {
                launchListener.onStartError(activity, targetClass, e);
            } else {
                Log.e("ActivityLauncher", "Failed to start " + targetClass, e);
            }
        }
    }

    public ActivityLauncher to(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

}
