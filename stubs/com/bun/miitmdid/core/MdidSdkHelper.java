package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK's entry (com.bun.miitmdid), which no registry serves. The OAID it
 * hands out is a UUID derived from the device's ANDROID_ID (the build fingerprint where there is
 * none), so it stays the same on one device.
 */
public class MdidSdkHelper {

    /** Answers through the listener before it returns, with 1008614 ("result in the callback"). */
    public static int InitSdk(Context context, boolean isSupport, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId != null ? androidId : Build.FINGERPRINT;
        String oaid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, () -> oaid);
        return 1008614;
    }
}
