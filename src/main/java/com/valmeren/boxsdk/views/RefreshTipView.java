/*
 * Adds one centred grey TextView with 16 dp top and bottom padding as its only child. Because it
 * implements both the header and the footer interface, the same class serves either role, and the
 * caller picks the text.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import app.util.DeviceUtils;

/**
 * The line of text SmartRefreshView shows while it refreshes (as header) or loads more (as
 * footer).
 */
public class RefreshTipView extends SimpleComponent implements RefreshHeader, RefreshFooter {

    public RefreshTipView(Context context, String text) {
        // Null attributes and style 0 because the view is built in code, not inflated.
        super(context, null, 0);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dipToPixels(context, 16f);
        view.setPadding(0, padding, 0, padding);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
