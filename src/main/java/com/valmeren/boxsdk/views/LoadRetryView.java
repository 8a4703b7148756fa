/*
 * Builds in code a FrameLayout, hidden at first, holding two stacked full-size panels: a loading
 * panel with an indeterminate progress bar and a label, and a retry panel with an icon, a message
 * and a tappable retry label. showLoadView and showRetryView make the container visible with
 * exactly one panel showing, and the getters hand out the child views for restyling. Nothing here
 * hides the container again, so callers do that with setVisibility.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;

public class LoadRetryView extends FrameLayout {

    public LinearLayout loadLayout;
    public ProgressBar loadBar;
    public TextView loadTV;

    public LinearLayout retryLayout;
    public ImageView retryIV;
    public TextView noNetTV;
    public TextView retryTV;

    public LoadRetryView(Context context) {
        this(context, null);
    }

    public LoadRetryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRetryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this one, so the panels are created once per instance and no
        // view field is null afterwards.
        initView(context);
    }

    public final void initView(Context context) {
        setVisibility(GONE); // 初始隐藏

        // One variable is reused, but each child gets a fresh params object.
        ViewGroup.MarginLayoutParams layoutParams = null;

        // 加载中
        loadLayout = new LinearLayout(context);
        // Both panels start GONE, so making the container visible directly shows nothing until a
        // show method picks a panel.
        loadLayout.setVisibility(GONE);
        loadLayout.setGravity(Gravity.CENTER);
        loadLayout.setOrientation(LinearLayout.VERTICAL);
        // Full-size FrameLayout params make the two panels overlap exactly; only their visibility
        // decides which one is seen.
        layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadLayout.setLayoutParams(layoutParams);
        addView(loadLayout);

        loadBar = new ProgressBar(context);
        loadBar.setIndeterminate(true);
        Drawable progress = getResources().getDrawable(R.drawable.ddd_progress_loading_gray);
        // The gray drawable replaces the bar's default indeterminate animation.
        loadBar.setIndeterminateDrawable(progress);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadLayout.addView(loadBar, layoutParams);

        loadTV = new TextView(context);
        loadTV.setText("加载中...");
        loadTV.setTextColor(Color.parseColor("#999999"));
        // The pixel result of spToPixels is applied in pixel units so the size is not scaled
        // again.
        loadTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.spToPixels(context, 14.0F));
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = DeviceUtils.dipToPixels(context, 20.0F);
        layoutParams.setMargins(0, topMargin, 0, 0);
        loadLayout.addView(loadTV, layoutParams);

        // 加载失败
        retryLayout = new LinearLayout(context);
        retryLayout.setVisibility(GONE);
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        retryLayout.setLayoutParams(layoutParams);
        addView(retryLayout);

        retryIV = new ImageView(context);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryIV.setImageResource(R.drawable.ddd_icon_no_network);
        retryLayout.addView(retryIV, layoutParams);

        noNetTV = new TextView(context);
        noNetTV.setText("加载失败");
        noNetTV.setTextColor(Color.parseColor("#999999"));
        noNetTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.spToPixels(context, 14.0F));
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topMargin = DeviceUtils.dipToPixels(context, 20.0F);
        layoutParams.setMargins(0, topMargin, 0, 0);
        retryLayout.addView(noNetTV, layoutParams);

        retryTV = new TextView(context);
        retryTV.setText("刷新重试");
        retryTV.setTextColor(Color.parseColor("#ffffff"));
        retryTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.spToPixels(context, 12.0F));
        // The padding is set after the background because setting a background can replace the
        // padding with the drawable's own.
        retryTV.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
        int padding = DeviceUtils.dipToPixels(context, 20.0F);
        int paddingVertical = DeviceUtils.dipToPixels(context, 6.0F);
        retryTV.setPadding(padding, paddingVertical, padding, paddingVertical);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topMargin = DeviceUtils.dipToPixels(context, 20.0F);
        layoutParams.setMargins(0, topMargin, 0, 0);
        retryLayout.addView(retryTV, layoutParams);
    }

    /**
     * Each getter returns the instance made in initView, so changes made through it appear in this
     * view.
     */
    public ProgressBar getLoadBar() {
        return loadBar;
    }

    public LinearLayout getLoadLayout() {
        return loadLayout;
    }

    public TextView getLoadTV() {
        return loadTV;
    }

    public TextView getNoNetTV() {
        return noNetTV;
    }

    public ImageView getRetryIV() {
        return retryIV;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }

    public TextView getRetryTV() {
        return retryTV;
    }

    /**
     * Only taps on the retry label reach the listener, not the icon or message; a new call
     * replaces the previous listener.
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryTV.setOnClickListener(listener);
    }

    /**
     * Safe to call repeatedly and in either order with showRetryView; each call leaves exactly one
     * panel visible.
     */
    public void showLoadView() {
        setVisibility(VISIBLE);
        loadLayout.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
    }

    public void showRetryView() {
        setVisibility(VISIBLE);
        loadLayout.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
    }
}
