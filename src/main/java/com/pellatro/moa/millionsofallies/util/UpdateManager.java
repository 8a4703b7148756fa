package com.pellatro.moa.millionsofallies.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pellatro.moa.millionsofallies.entity.VersionInfo2;

/**
 * Tells the user about a newer version (VersionInfo2 data.version.data) and opens its download
 * link in the browser. A cancelable prompt can be put off; otherwise only "update" closes it.
 */
public class UpdateManager {
    private Activity mActivity;
    private VersionInfo2.DataBean.VersionBean.VersionData mVersion;
    private boolean mCancelable;

    public UpdateManager(Activity activity, VersionInfo2 versionInfo, boolean cancelable) {
        this.mActivity = activity;
        this.mVersion = versionInfo.getData().getVersion().getData();
        this.mCancelable = cancelable;
    }

    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + mVersion.getName())
                .setMessage(mVersion.getContent())
                .setCancelable(mCancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openBrowser(mActivity, mVersion.getUrl());
                    }
                });
        if (mCancelable) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
