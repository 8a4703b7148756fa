package com.fenneLin.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the reader SDK's location helper (com.fenneLin.utils), which no registry serves.
 */
public class LocationUtil {

    /** The newest last-known fix of any provider; null with none or without the permission. */
    public static Location getLastLocation() {
        LocationManager lm = (LocationManager) DeviceUtil.context().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
