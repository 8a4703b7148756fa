/*
 * A selectable tile for one withdrawal method: a frame with the method's image at its top-left and
 * a small selection marker in its top-right corner. Callers set the image with setWayImage and
 * toggle the marker through the standard View setSelected call.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;

public class WithdrawWayView extends FrameLayout {

    public Context context;

    public ImageView wayImage;
    public ImageView selectIcon;

    public WithdrawWayView(Context context) {
        this(context, null);
    }

    public WithdrawWayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithdrawWayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs after super so the context field is already set; both children are built in code
        // rather than inflated.
        initViews();
    }

    public final void initViews() {
        // 提现方式图片
        wayImage = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wayImage.setLayoutParams(layoutParams);
        addView(wayImage);

        // 方式选择状态标记
        selectIcon = new ImageView(context);
        LayoutParams selectParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The marker is added after the image, so it draws on top of it, inset 3dp from the top
        // and right edges.
        selectParams.gravity = Gravity.RIGHT;
        int margin = DeviceUtils.dipToPixels(context, 3.0F);
        selectParams.setMargins(0, margin, margin, 0);
        selectIcon.setLayoutParams(selectParams);
        selectIcon.setImageResource(R.drawable.ddd_icon_sel_false);
        addView(selectIcon);
    }

    public void setWayImage(@DrawableRes int imageRes){
        wayImage.setImageResource(imageRes);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super first keeps the View's own selected state in step with the marker
        // drawable.
        super.setSelected(selected);
        if(selected){
            selectIcon.setImageResource(R.drawable.ddd_icon_sel_true);
        }else{
            selectIcon.setImageResource(R.drawable.ddd_icon_sel_false);
        }
    }
}
