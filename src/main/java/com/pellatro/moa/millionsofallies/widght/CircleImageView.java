/*
 * Round avatar view: a RoundImageView whose radius is always half its shorter side.
 */
package com.pellatro.moa.millionsofallies.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside a circle (round avatars).
 */
public class CircleImageView extends RoundImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadius() {
        // For a 120 by 80 view the radius is 40, half the 80 px side.
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
