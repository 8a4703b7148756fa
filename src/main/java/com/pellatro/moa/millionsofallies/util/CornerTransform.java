/*
 * Glide transformation that center-crops a bitmap to the target size, then rounds each corner by
 * radius unless its except flag makes that corner 0. The flags default to false, so all four
 * corners are rounded until setExceptCorner is called. updateDiskCacheKey folds the radius and all
 * four flags into the key, so a cached result is reused only for the same settings.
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
 * Crops the image to the view and rounds its corners by a radius in px, except the corners that
 * setExceptCorner marks true.
 */
public class CornerTransform extends BitmapTransformation {
    private float radius;
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    /**
     * The context is not kept, and radius is used in pixels as given.
     */
    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // roundedCorners takes radii in the order top-left, top-right, bottom-right, bottom-left,
        // so bottom-right comes before bottom-left here.
        return TransformationUtils.roundedCorners(pool, cropped, exceptLeftTop ? 0 : radius, exceptRightTop ? 0 : radius,
                exceptRightBottom ? 0 : radius, exceptLeftBottom ? 0 : radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom
                + exceptRightBottom).getBytes(Charset.forName("UTF-8")));
    }
}
