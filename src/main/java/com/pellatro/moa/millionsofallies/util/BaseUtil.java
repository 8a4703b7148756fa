package com.pellatro.moa.millionsofallies.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BaseUtil {
    /**
     * Screens draw under the status bar: the head_top spacer takes the status bar's height and
     * the given colour.
     */
    public static void setHeadTop(Activity activity, View headTop, int colorRes) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = headTop.getLayoutParams();
        params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        headTop.setLayoutParams(params);
        headTop.setBackgroundResource(colorRes);
    }
}
