/*
 * Signs in with two requests chained through callbacks. login posts the trimmed phone number to
 * LOGIN and saves the data object as LoginData with saveUserInfo. getUserInfoData then posts to
 * GET_USER_MESSAGE and saves the user with saveUserInfo2. Only after both saves does the Runnable
 * post LoginInfo and finish, so a LoginInfo subscriber finds both records stored. getUserInfoData
 * is static and package-visible, so other screens, such as the Alipay binding, can refresh the
 * saved user and go on with their own Runnable.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Signs in with a phone number: the backend answers with the user's LoginData, which is saved
 * together with the user's record (SpConfig.saveUserInfo2, read by the home tab on LoginInfo)
 * before LoginInfo is posted and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    private EditText etPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        etPhone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String phone = etPhone.getText().toString().trim();
        // A blank phone number stops here with a toast, and no request is sent.
        if (phone.isEmpty()) {
            ShowToast(this, "请输入手机号");
            return;
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("phone", phone);
        OkGoUtil.post(this, WebSite.LOGIN, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Only the response's data member becomes LoginData, whereas getUserInfoData maps
                // the whole body onto MineUserInfo.
                JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
                SpConfig.getInstance(LoginActivity.this).saveUserInfo(new Gson().fromJson(data, LoginData.class));
                // This starts after saveUserInfo has stored the login data. The event and the
                // close wait for this second request.
                getUserInfoData(LoginActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LoginInfo());
                        finish();
                    }
                });
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    /** Saves the user's record (GET_USER_MESSAGE, SpConfig.saveUserInfo2), then runs next. */
    static void getUserInfoData(final Activity activity, final Runnable next) {
        // It takes an Activity parameter instead of using this, so it can run for any screen. next
        // is invoked only from onSuccess, so when this request fails the caller's next step does
        // not run.
        OkGoUtil.post(activity, WebSite.GET_USER_MESSAGE, OkGoUtil.getMap(), true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The stored value is body, then getData(), then getUser(): only the user part of
                // MineUserInfo is kept. This is the same type that CashWithdrawalActivity reads
                // back with getUserInfo2.
                SpConfig.getInstance(activity).saveUserInfo2(new Gson().fromJson(body, MineUserInfo.class).getData().getUser());
                next.run();
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }
}
