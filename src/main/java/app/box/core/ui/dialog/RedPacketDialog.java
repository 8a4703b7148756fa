/*
 * Shows a won red packet's amount. When the popup advert has an image address, it also loads that
 * picture with Glide. The caller sets amount and clickListener. onCreate reads amount once, and
 * the single button dismisses the dialog before reporting 1.
 */
package app.box.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AdvertBean;

import app.box.sdk.widget.dialog.DialogClickListener;

/**
 * The red packet won on the welfare page: the amount and the popup advert's picture. Its button
 * closes it and reports 1 to clickListener.
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {
    public final AdvertBean popupAd;
    /**
     * Read only in onCreate, so it must be set before show(); a later change does not reach the
     * text.
     */
    public String amount;
    public TextView messageText;
    public DialogClickListener clickListener;

    public RedPacketDialog(Context context, AdvertBean popupAd) {
        super(context);
        this.popupAd = popupAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddd_red_packet_dialog);
        messageText = findViewById(R.id.message_tv);
        messageText.setText("获得¥" + amount + "现金红包");
        ImageView adImage = findViewById(R.id.ad_iv);
        if (popupAd != null && !TextUtils.isEmpty(popupAd.getImg())) {
            Glide.with(getContext()).load(popupAd.getImg()).into(adImage);
        }
        findViewById(R.id.ok_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Reports 1 after dismissing; clickListener must be set before the tap.
        clickListener.onButtonClick(1);
    }
}
