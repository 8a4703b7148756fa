/*
 * Reserves a strip under every row in getItemOffsets and paints it in onDraw, so the line sits in
 * space the row gave up rather than over its content.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

/**
 * A thin grey line under each row of a vertical list; the start is inset by the given pixels.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();
    public final int height;
    public final int inset;

    public DividerItemDecoration(Context context, int inset) {
        this.inset = inset;
        // At least one pixel, whatever half a dip converts to on the device.
        this.height = Math.max(1, DeviceUtils.dipToPixels(context, 0.5f));
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the child views currently laid out are drawn, the last one included. The line spans
        // from the left padding plus inset to the right padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft() + inset, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
