package com.pellatro.moa.millionsofallies.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.MineRefreshInfo;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Withdraws an amount in yuan (CASH_WITHDRAW) from the balance that the last user info load saved
 * (gold, 1000 = 1 元) to the bound Alipay account. The server refuses an amount over the balance;
 * after a withdrawal MineRefreshInfo has the mine tab reload the user.
 */
public class CashWithdrawalActivity extends BaseActivity {
    private EditText etMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    public void init() {
        setTitleBar("提现");
        MineUserInfo.MineUserData.User user = SpConfig.getInstance(this).getUserInfo2();
        if (user != null) {
            ((TextView) findViewById(R.id.tv_balance)).setText("可提现余额 "
                    + new BigDecimal(user.getGold()).movePointLeft(3).stripTrailingZeros().toPlainString() + " 元");
        }
        etMoney = findViewById(R.id.et_money);
        findViewById(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    private void withdraw() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("money", etMoney.getText().toString().trim());
        OkGoUtil.post(this, WebSite.CASH_WITHDRAW, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ShowToast(CashWithdrawalActivity.this, "提现申请已提交");
                // The mine tab reloads the user: the balance shown and the one saved drop.
                EventBus.getDefault().post(new MineRefreshInfo());
                finish();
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
