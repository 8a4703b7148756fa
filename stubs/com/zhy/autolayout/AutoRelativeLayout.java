package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for zhy AutoLayout's AutoRelativeLayout (com.zhy.autolayout), which no registry serves: a plain
 * RelativeLayout under that name; it does not rescale its children to the design size.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
