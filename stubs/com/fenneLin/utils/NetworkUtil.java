package com.fenneLin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the reader SDK's network helper (com.fenneLin.utils), which no registry serves.
 */
public class NetworkUtil {

    /** The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE...), -1 when offline. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) DeviceUtil.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
