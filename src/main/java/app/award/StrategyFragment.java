/*
 * Shows a static strategy image under a title bar whose only action, 2, goes back. The image
 * view's scale mode and ratio are set in code. invalidate() then redraws it with those values,
 * which are read when it draws.
 */
package app.award;

import android.view.View;

import app.base.BaseFragment;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.views.ScaleImageView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

public class StrategyFragment extends BaseFragment {

    public DddTitleBar titleBar;
    public ScaleImageView strategyImage;

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_strategy_frg;
    }

    @Override
    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        strategyImage = view.findViewById(R.id.strategy_iv);
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String text) {
                if (action == 2) {
                    popBack();
                }
            }
        });
        // Both scale fields are set before invalidate(), so a single redraw uses the mode and the
        // ratio together.
        strategyImage.scaleMode = 1;
        strategyImage.scaleRatio = 0.15327F;
        strategyImage.invalidate();
    }
}
