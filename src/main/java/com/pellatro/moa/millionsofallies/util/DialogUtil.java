package com.pellatro.moa.millionsofallies.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A loading dialog. It shows as soon as it is made; callers show it again for each reload.
 */
public class DialogUtil {
    private ProgressDialog dialog;

    public DialogUtil(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
