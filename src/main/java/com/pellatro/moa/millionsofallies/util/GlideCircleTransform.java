/*
 * Glide transformation that crops each bitmap to a circle fitted to the target size with
 * circleCrop.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle (round avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * The context is unused, so every instance behaves the same.
     */
    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A fixed key is enough, since the output depends only on the input bitmap and the target
        // size.
        messageDigest.update("GlideCircleTransform".getBytes(Charset.forName("UTF-8")));
    }
}
