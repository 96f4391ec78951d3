/*
 * Returns the PackageInfo of the app's own package, asked with flags 0, so only the basic fields
 * are filled.
 */
package com.base.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's package information (version name and code).
 */
public class AppInfoUtils {

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null when the package is not found and must check for it.
            return null;
        }
    }
}
