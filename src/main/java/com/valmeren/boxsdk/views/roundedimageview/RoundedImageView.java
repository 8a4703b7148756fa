/*
 * Rounds corners through the view outline, not a clip path. The provider reports a rectangle of
 * the current size with a 6 dp radius, and clipToOutline cuts drawing to it. Images are
 * centre-cropped to fill that shape. In WIDTH mode onMeasure derives the height after normal
 * measuring.
 */
package com.valmeren.boxsdk.views.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DeviceUtils;

/**
 * An image with rounded corners whose height follows its width (AspectMode.WIDTH): height =
 * width / ratio.
 */
public class RoundedImageView extends AppCompatImageView {

    public enum AspectMode {
        NONE,
        WIDTH
    }

    public AspectMode aspectMode = AspectMode.NONE;
    public float aspectRatio = 1f;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // Converted once at construction: 6 dp is 12 px at density 2. The provider reads the
        // view's size on every call, so resizing keeps the corners right.
        final int radius = DeviceUtils.dipToPixels(context, 6f);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setAspect(AspectMode mode, float ratio) {
        this.aspectMode = mode;
        this.aspectRatio = ratio;
        // Requesting layout makes onMeasure apply the new mode and ratio at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectMode == AspectMode.WIDTH) {
            int width = getMeasuredWidth();
            // The cast truncates: width 400 at ratio 1.5 gives 266.67, so the height is 266 px.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }
}
