package com.pceggs.workwall.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Pceggs offerwall SDK (com.pceggs.workwall), which no registry serves: the
 * partner screens are not rebuilt; what each open is handed is kept in order.
 */
public class PceggsWallUtils {

    /** One entry per loadAd: appid, key, userid, imei, oaid. */
    public static final List<String[]> walls = new ArrayList<>();
    /** One entry per loadDetailAd: the detail url. */
    public static final List<String> details = new ArrayList<>();

    public static void loadAd(Activity activity, String appid, String key, String userid, String imei, String oaid) {
        walls.add(new String[]{appid, key, userid, imei, oaid});
    }

    public static void loadDetailAd(Activity activity, String url) {
        details.add(url);
    }
}
