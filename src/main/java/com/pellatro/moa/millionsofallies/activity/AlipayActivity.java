/*
 * Collects an Alipay account and a real name, posts them to BIND_ALIPAY, and on success refreshes
 * the saved user record through LoginActivity.getUserInfoData before leaving. The "from" extra
 * decides how the screen exits: "bind" opens CashWithdrawalActivity and then closes this screen,
 * while any other value or no value just closes it. init only wires the bind button, so no request
 * goes out until it is tapped.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Binds the Alipay account that withdrawals go to (BIND_ALIPAY with account and real name). Sent
 * here from the withdraw button ("from" = "bind"), the user goes on to CashWithdrawalActivity.
 */
public class AlipayActivity extends BaseActivity {
    private EditText etAlipay, etName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alipay;
    }

    @Override
    public void init() {
        setTitleBar("绑定支付宝");
        etAlipay = findViewById(R.id.et_alipay);
        etName = findViewById(R.id.et_name);
        findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    /**
     * The check runs on trimmed text, so a field holding only spaces counts as empty: "  " becomes
     * "", the toast shows and nothing is sent.
     */
    private void bind() {
        String alipay = etAlipay.getText().toString().trim();
        String name = etName.getText().toString().trim();
        if (alipay.isEmpty() || name.isEmpty()) {
            ShowToast(this, "请填写支付宝账号和姓名");
            return;
        }
        // The two entries are added to whatever OkGoUtil.getMap already returns.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("alipay", alipay);
        map.put("name", name);
        OkGoUtil.post(this, WebSite.BIND_ALIPAY, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ShowToast(AlipayActivity.this, "绑定成功");
                // The saved user record now has the account, so the withdraw buttons skip this screen.
                LoginActivity.getUserInfoData(AlipayActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Calling equals on the "bind" literal handles a missing extra without a
                        // null check. finish runs in both branches, so back from the withdraw
                        // screen does not return here.
                        if ("bind".equals(getIntent().getStringExtra("from"))) {
                            startActivity(new Intent(AlipayActivity.this, CashWithdrawalActivity.class));
                        }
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
}
