package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationUtil {
    /**
     * The installed versionCode (the manifest's), or 0 if the package cannot be read.
     */
    public static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
