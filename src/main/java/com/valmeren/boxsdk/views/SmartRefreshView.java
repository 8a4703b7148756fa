package com.valmeren.boxsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Refresh layout whose load-more features are switched off when it is built.
 */
public class SmartRefreshView extends SmartRefreshLayout {

    // the delay is what remains of 300 ms since the last action, packed into the upper 16 bits
    public void finishRefreshWithDelay() {
        if(mState == RefreshState.Loading) {
            // For example, 120 ms since the last action leaves 180, passed as 180 << 16. Negative
            // elapsed time is capped at 300.
            finishLoadMore(Math.min(Math.max(0, 300 - (int)(System.currentTimeMillis() - mLastOpenTime)), 300) << 16, true, false);
        } else {
            finishRefresh(Math.min(Math.max(0, 300 - (int)(System.currentTimeMillis() - mLastOpenTime)), 300) << 16, true, Boolean.FALSE);
        }
    }

    public SmartRefreshView(Context context) {
        this(context, null);
    }

    public SmartRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The kernel starts a refresh only with a header, and loads more only with a footer.
        setRefreshHeader(new RefreshTipView(context, "正在刷新..."));
        setRefreshFooter(new RefreshTipView(context, "正在加载..."));
        // Callers that want load-more must enable it after construction.
        setEnableLoadMore(false);
        setEnableAutoLoadMore(false);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Treats child 0 as the scrolling content.
        View contentView = getChildAt(0);
        if(contentView instanceof WebView) {
            // a WebView is judged by its scroll position
            return direction < 0 ? contentView.getScrollY() > 0 : contentView.getScrollY() < contentView.getMeasuredHeight();
        }
        return ViewCompat.canScrollVertically(contentView, direction);
    }
}
