/*
 * Lets the user either see an already bound phone number or bind a new one using a verification
 * code. initData reads the phone stored by readArguments and shows one of two layouts. It creates
 * the presenter only when the binding form is shown. In the form, onClick validates the input and
 * sends api/user/sendCode or api/user/bindMobile through ApiClient, handing the reply to a
 * SendCodeCallback or BindMobileCallback built on that presenter. The countdown timer built in the
 * constructor drives the get-code button's label and enabled state once it is started.
 */
package app.award;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import app.reward.BindMobileCallback;
import app.reward.BindMobileContract;
import app.reward.BindMobilePresenter;
import app.reward.BindMobileView;
import app.reward.SendCodeCallback;
import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

import java.util.regex.Pattern;

/**
 * phone starts as the bound number from the arguments and is overwritten by the typed number on
 * each get-code click that gets past the empty check.
 */
public class PhoneBindFragment extends BaseFragment implements View.OnClickListener, BindMobileView {
    public DddTitleBar titleBar;
    public LinearLayout boundLayout;
    public TextView boundPhoneText;
    public LinearLayout bindingLayout;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public TextView bindButton;
    public TextView qqText;
    public TextView wechatText;

    public CountDownTimer countDown;
    public String phone;
    /**
     * Only created when no phone was passed in; onClick casts it to BindMobilePresenter for both
     * requests.
     */
    public BindMobileContract presenter;

    public PhoneBindFragment() {
        // Runs for 60 seconds with a tick every second; whoever starts it keeps the get-code
        // button disabled until onFinish re-enables it.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(Color.parseColor("#BDC3CF"));
                // Integer division truncates, so 59,400 ms left shows as 59s.
                getCodeButton.setText(millisUntilFinished / 1000 + "s" + "后重新获取");
            }

            @Override
            public void onFinish() {
                // Re-enables the button so that a new code can be requested after the wait.
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(Color.parseColor("#00C85E"));
                getCodeButton.setText("重新获取");
            }
        };
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_withdraw_step_frg;
    }

    @Override
    public void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        boundLayout = rootView.findViewById(R.id.phone_binded_layout);
        boundPhoneText = rootView.findViewById(R.id.phone_binded_tv);
        bindingLayout = rootView.findViewById(R.id.phone_binding_layout);
        phoneInput = rootView.findViewById(R.id.phone_et);
        codeInput = rootView.findViewById(R.id.code_et);
        getCodeButton = rootView.findViewById(R.id.get_code_tv);
        bindButton = rootView.findViewById(R.id.bind_tv);
        qqText = rootView.findViewById(R.id.qq_tv);
        wechatText = rootView.findViewById(R.id.wechat_tv);
    }

    @Override
    public void readArguments() {
        // initData chooses between the bound view and the binding form from the phone stored here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View titleView, int action, String extra) {
                // Action 2 from the title bar goes back; any other action is ignored.
                if (action == 2) {
                    goBack();
                }
            }
        });

        // The public account name and the customer QQ number both come from AppConfig at display
        // time.
        wechatText.setText("关注微信公众号“" + AppConfig.getInstance().getPubAccount() + "”，" +
                "点击底栏身份验证，输入您已绑定的手机号码完成验证。");
        qqText.setText("（如有问题请联系客服QQ：" + AppConfig.getInstance().getCustomerQQ() + "）");
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // An empty or missing phone shows the form and creates the presenter the buttons need.
        // Otherwise only the bound number is shown, and presenter stays null.
        if (TextUtils.isEmpty(phone)) {
            presenter = new BindMobilePresenter(this);
            boundLayout.setVisibility(View.GONE);
            bindingLayout.setVisibility(View.VISIBLE);
        } else {
            boundPhoneText.setText(phone);
            boundLayout.setVisibility(View.VISIBLE);
            bindingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // Stored in the field rather than a local, so the number the code was requested for
            // stays on the fragment.
            phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            boolean isPhone = false;
            try {
                // The whole string must match: a 1 followed by ten digits, eleven in all. For
                // example, 12345678901 passes, while 2345678901 (ten digits) or any number with a
                // leading + fails.
                isPhone = Pattern.compile("[1]\\d{10}").matcher(phone).matches();
            } catch (Throwable e) {
            }
            // A failure inside the try leaves isPhone false, so the number is rejected with the
            // same toast.
            if (!isPhone) {
                showToast("请输入正确手机号码");
                return;
            }

            showLoading("获取中...");
            BindMobilePresenter bindPresenter = (BindMobilePresenter) presenter;
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            // The presenter was built with this fragment, and its view field is cast back to
            // PhoneBindFragment to get the activity used as the request context.
            Activity activity = ((PhoneBindFragment) bindPresenter.view).context;
            SendCodeCallback callback = new SendCodeCallback(bindPresenter);
            // Device parameters from DeviceUtils go alongside the mobile number, and the callback
            // holds the presenter so the reply reaches it.
            ApiClient.getInstance().request(activity, "api/user/sendCode",
                    DeviceUtils.buildRequestParams(activity), params, null, callback);
        } else if (v == bindButton) {
            // This local shadows the field, so binding never changes the phone stored on the
            // fragment.
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            boolean isPhone = false;
            try {
                isPhone = Pattern.compile("[1]\\d{10}").matcher(phone).matches();
            } catch (Throwable e) {
            }
            if (!isPhone) {
                showToast("请输入正确手机号码");
                return;
            }

            // The code is only checked for being non-empty after trimming.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }

            showLoading("绑定中...");
            BindMobilePresenter bindPresenter = (BindMobilePresenter) presenter;
            RequestParams params = new RequestParams();
            // The bind request carries the user id from AppConfig together with the validated
            // mobile number and the code.
            params.put("userId", AppConfig.getInstance().getUserId());
            params.put("mobile", phone);
            params.put("code", code);
            Activity activity = ((PhoneBindFragment) bindPresenter.view).context;
            BindMobileCallback callback = new BindMobileCallback(bindPresenter);
            ApiClient.getInstance().request(activity, "api/user/bindMobile",
                    DeviceUtils.buildRequestParams(activity), params, null, callback);
        }
    }
}
