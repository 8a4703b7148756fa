/*
 * Builds its children in code in a fixed order: back text, title, search field, right text, right
 * image. It reads the layout attributes once from a TypedArray that is recycled at the end. Title
 * and search field share the weighted middle slot, and only one of them is visible. Taps on the
 * tappable children and the keyboard's search action all go to one listener as numbered actions,
 * so setListener must be called before any tap arrives.
 */
package com.valmeren.boxsdk.views.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.boxsdk.R;

import app.util.DeviceUtils;

/**
 * The screens' title bar: a back button, a title or a search field, a right text and a right image
 * button, set from the layout (dddTitle, dddSearch, dddRightText, dddRightImage). Taps reach the
 * listener as actions: 2 back, 3 right text, 4 right image, 6 the keyboard's search key.
 */
public class DddTitleBar extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    public interface TitleBarListener {
        void onAction(View view, int action, String extra);
    }

    public TextView backView;
    public TextView titleView;
    public EditText editText;
    public TextView rightTextView;
    public ImageView rightImageButton;
    public TitleBarListener listener;

    public DddTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DeviceUtils.dipToPixels(context, 12f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DddTitleBar);
        backView = addText("返回", padding);
        titleView = addText(a.getString(R.styleable.DddTitleBar_dddTitle), padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setOnEditorActionListener(this);
        // Width 0 with weight 1 makes the field take whatever space the side items leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        boolean search = a.getBoolean(R.styleable.DddTitleBar_dddSearch, false);
        ((LayoutParams) titleView.getLayoutParams()).weight = 1;
        ((LayoutParams) titleView.getLayoutParams()).width = 0;
        // The title was added with wrap-content width. Its params, now width 0 and weight 1 like
        // the field's, let whichever of the two is visible fill the middle.
        titleView.setVisibility(search ? GONE : VISIBLE);
        editText.setVisibility(search ? VISIBLE : GONE);
        String rightText = a.getString(R.styleable.DddTitleBar_dddRightText);
        rightTextView = addText(rightText, padding);
        rightTextView.setTextColor(Color.parseColor("#FF8239"));
        // A missing or empty dddRightText hides the right text so it takes no room.
        rightTextView.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        // 0 when dddRightImage is absent; that value hides the image button below.
        int image = a.getResourceId(R.styleable.DddTitleBar_dddRightImage, 0);
        rightImageButton = new ImageView(context);
        rightImageButton.setImageResource(image);
        // Vertical padding is half the horizontal: 12 dp at the sides, 6 dp above and below.
        rightImageButton.setPadding(padding, padding / 2, padding, padding / 2);
        rightImageButton.setVisibility(image == 0 ? GONE : VISIBLE);
        rightImageButton.setOnClickListener(this);
        addView(rightImageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Must come after the last attribute read above.
        a.recycle();
    }

    /**
     * Appends a tappable text to the end of the row, so the call order sets the on-screen order.
     */
    private TextView addText(String text, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public View getRightImageButton() {
        return rightImageButton;
    }

    public EditText getCenterSearchEditText() {
        return editText;
    }

    public String getSearchKey() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The title also gets this listener through addText but maps to 0, so its taps are
        // dropped.
        int action = v == backView ? 2 : v == rightTextView ? 3 : v == rightImageButton ? 4 : 0;
        if (action != 0) {
            // extra is always null for taps.
            listener.onAction(v, action, null);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Other actions return false, so the field's default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Sends the field's current text, which may be empty.
            listener.onAction(v, 6, getSearchKey());
            return true;
        }
        return false;
    }
}
