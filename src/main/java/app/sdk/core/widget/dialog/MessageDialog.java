package app.sdk.core.widget.dialog;

import android.app.Activity;

import app.box.sdk.widget.dialog.ConfirmDialog;

/**
 * A ConfirmDialog with a message and the ok button alone.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    public void setMessage(String message) {
        content = message;
        if (contentView != null) {
            contentView.setText(message);
        }
    }
}
