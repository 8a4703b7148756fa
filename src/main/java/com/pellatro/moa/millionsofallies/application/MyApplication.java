package com.pellatro.moa.millionsofallies.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellatro.moa.millionsofallies.util.MyDiskCache;

/**
 * Starts what the app uses from its first screen: Universal Image Loader on MyDiskCache.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).diskCache(new MyDiskCache()).build());
    }
}
