/*
 * Lays children out left to right in rows, starting a new row whenever the next child plus its
 * horizontal margins would pass the width inside the padding. onMeasure applies that rule to size
 * the view, and onLayout repeats it to fill lines and lineHeights, then places each row below the
 * previous one. Children must carry MarginLayoutParams, since both passes cast to them; children
 * inflated from XML get them from generateLayoutParams.
 */
package com.valmeren.boxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on every layout pass; lineHeights.get(i) is the tallest child of lines.get(i),
     * vertical margins included.
     */
    public List<List<View>> lines = new ArrayList<>();
    public List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();

        int width = getWidth();

        List<View> lineViews = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for(int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams)cView.getLayoutParams();

            int cWidth = cView.getMeasuredWidth();
            int cHeight = cView.getMeasuredHeight();
            // If the very first child is too wide, an empty row of height 0 is recorded and the
            // child still starts the next row, overflowing it.
            if(cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(lineViews);

                lineHeight = lp.topMargin + cHeight + lp.bottomMargin;
                lineViews = new ArrayList<>();
                lineWidth = 0;
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(cView);

        }

        // The last row is never flushed inside the loop; with no children this records one empty
        // row.
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for(int i = 0; i < lineNum; i++) {
            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);

            for(int j = 0; j < lineViews.size(); j++) {
                View cView = lineViews.get(j);

                // GONE children were still counted in the row widths above but take no horizontal
                // space here.
                if(cView.getVisibility() == View.GONE) continue;

                MarginLayoutParams lp = (MarginLayoutParams)cView.getLayoutParams();

                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + cView.getMeasuredWidth();
                int cb = ct + cView.getMeasuredHeight();

                cView.layout(cl, ct, cr, cb);

                // The cursor moves by the child's width plus both margins, the same width used
                // when forming rows.
                left += cView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int measureWidth = 0;
        int measureHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for(int i = 0; i < cCount; i++) {
            View cView = getChildAt(i);

            // measureChild applies this view's padding but not the child's margins, which are
            // added separately below.
            measureChild(cView, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams)cView.getLayoutParams();

            int cWidth = cView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = cView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example: with 300px inside the padding and children 120, 120 and 120 wide (margins
            // included) and 40, 50 and 30 tall, the third wraps, giving a content size of 240 by
            // 50 + 30 = 80.
            if(lineWidth + cWidth > width - (getPaddingLeft() + getPaddingRight())) {
                measureWidth = Math.max(measureWidth, lineWidth);
                measureHeight += lineHeight;
                lineWidth = cWidth;
                lineHeight = cHeight;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // The final row is added here, so with no children the content size stays 0 and only
            // padding counts.
            if(i == cCount - 1) {
                measureWidth = Math.max(lineWidth, measureWidth);
                measureHeight += lineHeight;
            }
        }

        // Only EXACTLY keeps the spec size; AT_MOST and UNSPECIFIED both take the content size
        // plus padding, without capping it at an AT_MOST limit.
        if(widthMode != MeasureSpec.EXACTLY) {
            width = measureWidth + getPaddingLeft() + getPaddingRight();
        }
        if(heightMode != MeasureSpec.EXACTLY) {
            height = measureHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }
}
