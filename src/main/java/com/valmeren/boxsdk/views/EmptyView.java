/*
 * Builds in code a centred, vertical, white placeholder with an icon over a single-line grey
 * label, both preset with defaults. Once a data view is paired with it through setDataView,
 * showDataView and showEmptyView make exactly one of the two visible.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;

public class EmptyView extends LinearLayout {

    public ImageView emptyIcon;
    public TextView emptyText;
    public View dataView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so every instance builds its children once;
        // calling initView again would add a second icon and label.
        initView(context);
    }

    public final void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        LayoutParams layoutParams;

        emptyIcon = new ImageView(context);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(emptyIcon, layoutParams);

        emptyText = new TextView(context);
        emptyText.setSingleLine(true);
        // spToPixels yields pixels, so the size is set in pixel units and is not scaled a second
        // time.
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DeviceUtils.spToPixels(getContext(), 14.0F));
        emptyText.setTextColor(Color.parseColor("#999999"));
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DeviceUtils.dipToPixels(getContext(), 20.0F);
        // The 20dp above and below the label separate it from the icon and from whatever follows.
        layoutParams.setMargins(0, margin, 0, margin);
        addView(emptyText, layoutParams);

        emptyIcon.setImageResource(R.drawable.ddd_icon_empty);
        emptyText.setText("暂无记录");
    }

    public ImageView getEmptyIV() {
        return emptyIcon;
    }

    public TextView getEmptyTV() {
        return emptyText;
    }

    /**
     * Only stores the reference; no visibility changes until one of the show methods runs.
     */
    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    public void setEmptyIcon(int resId) {
        if(emptyIcon != null) {
            emptyIcon.setImageResource(resId);
        }
    }

    public void setEmptyText(String text) {
        // A null text is ignored and the current label is kept.
        if(text == null) return;
        if(emptyText != null) {
            emptyText.setText(text);
        }
    }

    /**
     * Without a data view these two methods only hide or show this placeholder.
     */
    public void showDataView() {
        setVisibility(GONE);
        if(dataView != null) {
            dataView.setVisibility(VISIBLE);
        }
    }

    public void showEmptyView() {
        setVisibility(VISIBLE);
        if(dataView != null) {
            dataView.setVisibility(GONE);
        }
    }
}
