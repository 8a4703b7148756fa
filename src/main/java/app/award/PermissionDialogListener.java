/*
 * Handles the permission dialog's buttons, and dismisses the dialog first in every case. Button 1
 * with requestType 1 asks for the phone permission again and keeps the page open. Button 1 with
 * any other type opens this app's system settings page. Every path except the re-ask then finishes
 * the activity.
 */
package app.award;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.box.sdk.widget.dialog.ConfirmDialog;
import app.box.sdk.widget.dialog.DialogClickListener;

public class PermissionDialogListener implements DialogClickListener {

    public final PermissionFragment fragment;
    public final ConfirmDialog dialog;
    public final int requestType;

    public PermissionDialogListener(PermissionFragment fragment, ConfirmDialog dialog, int requestType) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.requestType = requestType;
    }

    @Override
    public void onButtonClick(int index) {
        dialog.dismiss();
        Activity activity;
        if (index == 1) {
            if (requestType == 1) {
                // Returning here skips the finish() below, so the fragment can handle the new
                // permission result.
                fragment.requestPhonePermission();
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            // The package: URI points the settings screen at this app's own detail page.
            intent.setData(Uri.parse("package:" + fragment.activity.getPackageName()));
            fragment.activity.startActivity(intent);
            activity = fragment.activity;
        } else {
            // Any button other than index 1 closes the activity without asking again.
            activity = fragment.activity;
        }
        activity.finish();
    }
}
