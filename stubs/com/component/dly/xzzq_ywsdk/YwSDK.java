package com.component.dly.xzzq_ywsdk;

import android.app.Application;

/**
 * Stand-in for the Yuwan offerwall SDK (com.component.dly.xzzq_ywsdk, a Kotlin object called
 * through Companion), which no registry serves: keeps what init is handed.
 */
public class YwSDK {
    public static final Companion Companion = new Companion();

    public static Application application;
    public static String appSecret;
    public static String appId;
    public static String mediaUserId;
    public static String deviceType;
    public static String oaid;

    public static final class Companion {

        public void init(Application application, String appSecret, String appId, String mediaUserId,
                         String deviceType, String oaid) {
            YwSDK.application = application;
            YwSDK.appSecret = appSecret;
            YwSDK.appId = appId;
            YwSDK.mediaUserId = mediaUserId;
            YwSDK.deviceType = deviceType;
            YwSDK.oaid = oaid;
        }
    }
}
