package com.pellatro.moa.millionsofallies.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for Universal Image Loader: images kept in memory and in the disk cache.
 */
public class MyImageLoader {
    private static MyImageLoader instance;
    private DisplayImageOptions option;

    private MyImageLoader() {
        option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static synchronized MyImageLoader getInstance() {
        if (instance == null) {
            instance = new MyImageLoader();
        }
        return instance;
    }

    public DisplayImageOptions getOption() {
        return option;
    }
}
