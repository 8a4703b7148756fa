package com.pellatro.moa.millionsofallies.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellatro.moa.millionsofallies.util.MyDiskCache;
import com.valmeren.boxsdk.DBox;

/**
 * Starts what the app uses from its first screen: the box SDK (which also fetches the OAID) and
 * Universal Image Loader on MyDiskCache.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DBox.boxInit(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).diskCache(new MyDiskCache()).build());
    }

    /**
     * The device's advertising id (OAID) as the box SDK holds it; null until the SDK has it.
     */
    public static String getOaid() {
        return DBox.getOaid();
    }
}
