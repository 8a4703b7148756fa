/*
 * Package-manager helpers: checking whether a package is installed, launching it, and opening a
 * URL through DeviceUtils.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.content.Intent;

import app.util.DeviceUtils;

public class AppUtils {
    /**
     * True when an app with this package name is installed.
     */
    public static boolean checkApplication(Context context, String packageName) {
        try {
            // Throws for an unknown package, and the catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent, because the package is not installed or has no launcher activity,
        // nothing happens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openBrowser(Context context, String url) {
        DeviceUtils.openBrowser(context, url);
    }
}
