/*
 * A TabLayout that, before every measure pass, gives each tab a minimum width of a quarter of the
 * screen width less a 24dp margin.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.DeviceUtils;

import com.google.android.material.tabs.TabLayout;

public class DTabLayout extends TabLayout {
    public DTabLayout(Context context) {
        this(context, null);
    }

    public DTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The TabLayout's first child is the strip holding the tab views, so its children are the
        // tabs.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        int tabCount = slidingTabStrip.getChildCount();
        if(tabCount != 0) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int margin = DeviceUtils.dipToPixels(getContext(), 24.0F);
            // Integer division, e.g. a 1080px screen where 24dp is 72px gives (1080 - 72) / 4 =
            // 252px per tab; the display width is used, not the width spec.
            int width = (screenWidth - margin) / 4;
            for(int i = 0; i < tabCount; i++) {
                View tabView = slidingTabStrip.getChildAt(i);
                tabView.setMinimumWidth(width);
            }
        }
        // The minimum widths are set before the base measure so they count in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
