/*
 * Reads device identifiers and system facts from Android services, falling back when a source is
 * unavailable. getUniqueId calls getAndroidId only when getIMEI throws, and getIMEI already
 * replaces its own failures with the ANDROID_ID. getUUID instead derives a value from Build fields
 * and needs no Context.
 */
package com.pellatro.moa.millionsofallies.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pellatro.moa.millionsofallies.application.MyApplication;

import java.util.List;
import java.util.UUID;

public class DevicesUtil {

    /**
     * 取广告id
     * @param context
     * @return
     */
    public static String getIdfa(Context context){
        // Returns the OAID held by MyApplication, or an empty string whenever StringUtil.isEmpty
        // reports that value empty.
        String  oaid  =  MyApplication.getOaid();
        if(!StringUtil.isEmpty(oaid)){
            return  oaid;
        }
        return "";
    }

    public static String getUniqueId(Context context) {
        try {
            return getIMEI(context);
        } catch (Exception e) {
            return getAndroidId(context);
        }
    }

    /**
     * Reads the telephony device ID only when READ_PHONE_STATE is granted and a TelephonyManager
     * exists; otherwise imei keeps its empty starting value. A null context returns an empty
     * string at once.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String imei = "";
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)  ;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && permissionCheck == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();
            }
            // On Android 10 (Q) or later an empty result is replaced by the ANDROID_ID; below Q it
            // is returned as is, so an Android 9 device without the permission gets an empty
            // string.
            if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as one from getDeviceId, is answered with the ANDROID_ID on
            // every Android version, not only from Q on.
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }



    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * 获取手机IMEI
     *
     * @param context 应用上下文
     * @return 手机IMEI号
     */
    @SuppressLint("MissingPermission")
    public static String getWwDeviceid(Context context) {
        // Performs the same steps as getIMEI, so both return the same value for a given context
        // and device.
        if (context == null) {
            return "";
        }
        String imei = "";
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)  ;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && permissionCheck == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();
            }
            if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * 获取UUID
     */
    public static String getUUID() {
        // Builds a 15-character string: the prefix 35 followed by 13 digits, each a Build field's
        // length mod 10; a BRAND of google, 6 characters long, contributes 6.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI
                .length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length()
                % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS
                .length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 数字
        String serial = null;
        try {
            // When reflection reads Build.SERIAL, the string's hash forms the UUID's high 64 bits
            // and the serial's hash its low 64 bits, each int sign-extended to a long.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // If the serial cannot be read, the fixed word serial supplies the low bits, so
            // devices whose Build fields give the same 13 digits then share one UUID.
            serial = "serial"; // 随便一个初始化
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 获取手机系统SDK版本
     *
     * @return SDK版本号，解析失败时为0
     */
    public static int getVersion() {
        String version = Build.VERSION.SDK;
        int v = 0;
        try {
            v = Integer.valueOf(version);
        } catch (NumberFormatException e) {
            Log.e("DevicesUtil", e.toString());
        }
        return v;
    }

    public static String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the current process by matching each running process's pid against
        // Process.myPid(); null is returned when none matches.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }


    /**
     * 获取包名
     *
     * @param context 应用上下文
     * @return 包名
     */
    public static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
