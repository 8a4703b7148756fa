package jfq.wowan.com.myapplication;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wowan offerwall SDK (jfq.wowan.com.myapplication), which no registry serves:
 * the partner screen is not rebuilt; what each openAdDetail is handed is kept in order.
 */
public class PlayMeUtil {

    /** One entry per call: appId, userId, adId, deviceId, oaid, key and the two trailing values. */
    public static final List<String[]> opened = new ArrayList<>();

    public static void openAdDetail(Context context, String appId, String userId, String adId, String deviceId,
                                    String oaid, String key, String extra1, String extra2) {
        opened.add(new String[]{appId, userId, adId, deviceId, oaid, key, extra1, extra2});
    }
}
