package com.fenneLin.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Stand-in for the reader SDK's device helper (com.fenneLin.utils), which no registry serves. It
 * reads the running application's context, as the SDK's static calls pass none. Identifiers the
 * app may not read (no permission, or Android 10 and later) come back null.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtil {

    static Context context() {
        return ActivityThread.currentApplication();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        try {
            return telephony().getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMac() {
        WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Bytes of memory. */
    public static long getTotalRam() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** Bytes of the data partition. */
    public static long getTotalRom() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Pixels. */
    public static Point getScreenSize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** The screen's diagonal in inches. */
    public static double getScreenInches() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }
}
