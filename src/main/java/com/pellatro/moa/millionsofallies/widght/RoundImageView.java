/*
 * Clips every draw to a rounded rectangle the size of the view, so whatever ImageView then paints
 * stays inside the corners. The path and rectangle are fields reused on each onDraw, rebuilt from
 * the current width and height.
 */
package com.pellatro.moa.millionsofallies.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside rounded corners (10 dp).
 */
public class RoundImageView extends ImageView {
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts 10 dp to pixels: at density 2 both corner radii are 20 px.
     */
    protected float getRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, getRadius(), getRadius(), Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
