/*
 * Measures normally. In scaleMode 1 it then replaces the height with the width divided by
 * scaleRatio, so a 300 px width at ratio 2 gives 150 px.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image whose height follows its width in scaleMode 1: height = width / scaleRatio.
 */
public class ScaleImageView extends AppCompatImageView {
    public int scaleMode = 0;
    public float scaleRatio = 1f;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidate() {
        // Each invalidate also requests layout, so changing scaleMode or scaleRatio and then
        // invalidating re-runs onMeasure.
        super.invalidate();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaleMode == 1) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / scaleRatio));
        }
    }
}
