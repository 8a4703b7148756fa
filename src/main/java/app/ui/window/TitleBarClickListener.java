/*
 * Click listener that, on any click, turns on the cursor of the editText held by the given
 * DddTitleBar, whichever view was clicked.
 */
package app.ui.window;

import android.view.View;

import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

public class TitleBarClickListener implements View.OnClickListener {
    public final DddTitleBar titleBar;

    public TitleBarClickListener(DddTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.editText.setCursorVisible(true);
    }
}
