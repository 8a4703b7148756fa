/*
 * A text button that draws a progress bar behind its text. setProgress swaps the background to the
 * in-progress drawable and redraws; onDraw fills progressDrawable across the share of the width
 * that progress covers, inset by progressMargin, before the text is drawn. When progress reaches
 * maxProgress the normal background returns and completed locks out further setProgress calls;
 * nothing in this class clears it.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.valmeren.boxsdk.R;

public class ProgressButton extends AppCompatTextView {
    public float cornerRadius = 0f;
    public float progressMargin = 0f;               // inset of the progress bar from the button edge

    public int progress = 0;
    public int maxProgress = 100;
    public int minProgress = 0;

    public boolean completed;

    public GradientDrawable progressDrawable;       // progress bar
    public GradientDrawable progressBackDrawable;   // background while in progress
    public GradientDrawable buttonDrawable;         // normal button background

    /**
     * There is no Context-only constructor; a null AttributeSet leaves every value at its default.
     */
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attributeSet) {
        progressDrawable = new GradientDrawable();
        progressBackDrawable = new GradientDrawable();
        buttonDrawable = new GradientDrawable();

        int defaultButtonColor = getResources().getColor(R.color.ddd_progress_button_Color);
        int defaultProgressColor = getResources().getColor(R.color.ddd_progress_color);
        int defaultProgressBackColor = getResources().getColor(R.color.ddd_progress_back_color);

        //specify the attrs resource that associated with this component.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.DddProgressButton);
        try {
            // Dimensions are read in pixels; margin and radius default to 0.
            progressMargin = attributes.getDimension(R.styleable.DddProgressButton_dddProgressMargin, progressMargin);
            cornerRadius = attributes.getDimension(R.styleable.DddProgressButton_dddCornerRadius, cornerRadius);

            int buttonColor = attributes.getColor(R.styleable.DddProgressButton_dddButtonColor, defaultButtonColor);
            buttonDrawable.setColor(buttonColor);
            int progressBackColor = attributes.getColor(R.styleable.DddProgressButton_dddProgressBackColor, defaultProgressBackColor);
            progressBackDrawable.setColor(progressBackColor);
            int progressColor = attributes.getColor(R.styleable.DddProgressButton_dddProgressColor, defaultProgressColor);
            progressDrawable.setColor(progressColor);

            progress = attributes.getInteger(R.styleable.DddProgressButton_dddProgress, progress);
            minProgress = attributes.getInteger(R.styleable.DddProgressButton_dddMinProgress, minProgress);
            maxProgress = attributes.getInteger(R.styleable.DddProgressButton_dddMaxProgress, maxProgress);
        } finally {
            // recycle the resource
            attributes.recycle();
        }

        buttonDrawable.setCornerRadius(cornerRadius);
        progressBackDrawable.setCornerRadius(cornerRadius);
        // The bar's corners shrink by the inset so they sit inside the button's corners.
        progressDrawable.setCornerRadius(cornerRadius - progressMargin);

        setBackgroundDrawable(buttonDrawable);

        completed = false;
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bar is drawn only for progress above minProgress and up to maxProgress; this also
        // means maxProgress exceeds minProgress, so the division below is never by zero.
        if (progress > minProgress && progress <= maxProgress && !completed) {
            // E.g. 400px wide, range 0 to 100, progress 25: 400 * 25 / 100 = 100px.
            float progressSize = getMeasuredWidth() * ((float) (progress - minProgress) / (maxProgress - minProgress));
            // keep the bar at least as wide as the corner radius
            progressSize = progressSize < cornerRadius ? cornerRadius : progressSize;
            // The right edge is pulled in by the margin too, so at full progress with a 4px margin
            // the bar spans 4 to 396 of 400px.
            progressDrawable.setBounds((int) progressMargin, (int) progressMargin, (int) (progressSize - progressMargin), getMeasuredHeight() - (int) progressMargin);
            progressDrawable.draw(canvas);
            // The full bar is drawn in this frame; later draws skip it because completed is now
            // set.
            if (progress == maxProgress) {
                setBackgroundDrawable(buttonDrawable);
                completed = true;
            }
        }
        // Drawn last so the text lies over the bar, which itself lies over the background.
        super.onDraw(canvas);
    }

    /**
     * The range setters do not redraw; a new range applies on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * Values are stored unclamped; one outside the range still switches the background but draws
     * no bar.
     */
    public void setProgress(int progress) {
        if (completed) {
            return;
        }
        this.progress = progress;
        setBackgroundDrawable(progressBackDrawable);
        invalidate();
    }
}
