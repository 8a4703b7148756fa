/*
 * Shows the user's consecutive sign-in day count and commission bonus. One image button either
 * signs in or does a make-up sign-in, depending on a status returned by the server. init binds the
 * views, picks a device identifier and calls initData, which requests the current sign-in info and
 * installs the button's click handler. Each successful sign-in re-requests that info, so the
 * shared status, addition and views are refreshed only from getSigninInfo's response. A plain
 * sign-in also posts a NewSignEvent carrying the addition value on the default EventBus.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.NewSignEvent;
import com.pellatro.moa.millionsofallies.entity.NewSignInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class NewSigninActivity extends BaseActivity {

    private TextView tvLianxunQiandao, tvYongjinjiacheng;
    private ImageView ivSign;
    private String deviceId;
    /**
     * Last status from the server: 0 makes the button sign in, 1 makes it do a make-up sign-in,
     * and 2 means today's sign-in is done. It stays at the int default 0 until the first info
     * response arrives.
     */
    private int status;
    private DialogUtil loadDialog;
    private AutoLinearLayout llSignText;
    /**
     * Bonus value from the last info response, kept so sign() can send it in its event. It is null
     * until that response.
     */
    private String addition;

    @Override
    public void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        tvLianxunQiandao = findViewById(R.id.tv_lianxuqiandao);
        tvYongjinjiacheng = findViewById(R.id.tv_yongjinjiacheng);
        ivSign = findViewById(R.id.iv_sign);
        llSignText = findViewById(R.id.ll_sign_text);
        // The IMEI is preferred, and the value from getIdfa is used when the IMEI comes back
        // empty. deviceId is sent as the "device" parameter by both sign-in requests.
        if (StringUtil.isEmpty(DevicesUtil.getIMEI(this))) {
            deviceId = DevicesUtil.getIdfa(this);
        } else {
            deviceId = DevicesUtil.getIMEI(this);
        }
        initData();
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        getSigninInfo();
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status other than 0, 1 or 2 makes the tap do nothing.
                switch (status) {
                    case 0:
                        sign();
                        break;
                    case 1:
                        fillSign();
                        break;
                    case 2:
                        ShowToast(NewSigninActivity.this, "您今日已经签到，明日再继续签到吧！");
                        break;
                }
            }
        });
    }

    private void sign() {
        // The first call only constructs the dialog. Later calls reuse it and call show().
        if (loadDialog == null) {
            loadDialog = new DialogUtil(this);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("device", deviceId);
        OkGoUtil.post(this, CommonWeb.SIGN_NEW, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog is closed in every callback, so success, exception and error all
                // leave it hidden.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                ToastUtils.showShort(NewSigninActivity.this, "签到成功");
                // addition still holds the value from the info fetched before this sign-in,
                // because getSigninInfo is called only afterwards.
                EventBus.getDefault().post(new NewSignEvent(addition));
                getSigninInfo();
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same request flow as sign(), but against FILL_SIGN, and success posts no event.
     */
    private void fillSign() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(this);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("device", deviceId);
        OkGoUtil.post(this, CommonWeb.FILL_SIGN, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                ToastUtils.showShort(NewSigninActivity.this, "签到成功");
                getSigninInfo();
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void getSigninInfo() {
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(this, CommonWeb.GET_SIGNINGO_NEW, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null data object leaves the views, status and addition unchanged. Example:
                // signDay 5 and addition "10" produce "您已连续签到5天" and "佣金奖励加成10%".
                NewSignInfo newSignInfo = new Gson().fromJson(s, NewSignInfo.class);
                if (newSignInfo.getData() != null) {
                    addition = newSignInfo.getData().getAddition();
                    tvLianxunQiandao.setText("您已连续签到" + newSignInfo.getData().getSignDay() + "天");
                    tvYongjinjiacheng.setText("佣金奖励加成" + newSignInfo.getData().getAddition() + "%");
                    // Persisted so the bonus value can be read through SpConfig outside this
                    // screen.
                    SpConfig.getInstance(NewSigninActivity.this).saveAddition(addition);
                    status = newSignInfo.getData().getStatus();
                    // Each case picks the button image, and the sign text row is visible only for
                    // status 1. A status outside 0–2 keeps the previous image and visibility.
                    switch (status) {
                        case 0:
                            ivSign.setImageResource(R.mipmap.sign_qd);
                            llSignText.setVisibility(View.GONE);
                            break;
                        case 1:
                            ivSign.setImageResource(R.mipmap.sign_bq);
                            llSignText.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ivSign.setImageResource(R.mipmap.sign_success);
                            llSignText.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            // Failures are ignored, so the screen keeps whatever values it already shows.
            @Override
            public void onException(String s) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_singin;
    }
}
