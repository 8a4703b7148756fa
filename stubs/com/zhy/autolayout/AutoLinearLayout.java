package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for zhy AutoLayout's AutoLinearLayout (com.zhy.autolayout), which no registry serves: a plain
 * LinearLayout under that name; it does not rescale its children to the design size.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
