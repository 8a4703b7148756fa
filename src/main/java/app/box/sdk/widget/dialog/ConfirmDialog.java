package app.box.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmeren.boxsdk.R;

/**
 * A dialog with a title, a text and two buttons. The texts may be set before show(): the views
 * exist only from then on and take the fields' values. Buttons report 1 (ok) or 0 (cancel).
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String content;
    public String okText;
    public String cancelText;
    public TextView titleView;
    public TextView contentView;
    public TextView okView;
    public TextView cancelView;
    public DialogClickListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd_confirm_dialog);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
        okView = findViewById(R.id.ok_tv);
        cancelView = findViewById(R.id.cancel_tv);
        titleView.setText(title);
        contentView.setText(content);
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        cancelView.setText(cancelText);
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v == okView ? 1 : 0);
    }
}
