/*
 * Withdrawal screen: shows the coin balance and exchange rate, offers fixed withdrawal amounts
 * from AppConfig in a grid, and sends a withdraw request for the chosen amount. initData wires the
 * views and starts loadWallet on a WalletPresenter. showWallet then copies AppConfig's available
 * coins both onto the screen and into balance, which onClick checks against the chosen amount
 * times the rate. A WithdrawHolder built on this fragment backs the WithdrawCallback, and
 * onWithdrawSuccess reloads the balance. The title bar's action 3 opens the withdrawal records,
 * and repeated taps on the balance label set Logger.debugUnlocked.
 */
package app.award;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.box.core.common.ClickFilter;
import app.log.Logger;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import app.reward.WalletPresenter;
import app.reward.WalletView;
import app.reward.WithdrawCallback;
import app.reward.WithdrawContract;
import app.reward.WithdrawHolder;
import app.ui.adapter.WithdrawMoneyAdapter;
import app.ui.listener.OnItemClickListener;
import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.WithdrawWayView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WithdrawFragment extends BaseFragment
        implements View.OnClickListener, WalletView, WithdrawContract {
    /**
     * Balance in coins, set by showWallet; it stays 0 before then or when the stored value cannot
     * be parsed.
     */
    public float balance;
    public WithdrawWayView wayView;
    public GridView moneyGrid;
    public TextView confirmButton;
    public TextView moneyLabel;
    public DddTitleBar titleBar;
    public LoadRetryView loadRetryView;
    public TextView moneyText;

    /**
     * Options parsed from a comma-separated AppConfig string, or an empty list when that string is
     * empty.
     */
    public List<String> amounts;
    public WalletPresenter balancePresenter;
    public WithdrawHolder withdrawPresenter;
    public WithdrawMoneyAdapter amountAdapter;
    /**
     * Text of the chosen option, which is also sent as the request's type; it stays null when
     * there are no options.
     */
    public String selectedAmount = null;
    /**
     * Counts taps on the balance label until debug is unlocked.
     */
    public int tapCount = 0;

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_withdraw_frg;
    }

    @Override
    public void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        loadRetryView = rootView.findViewById(R.id.load_view);
        moneyLabel = rootView.findViewById(R.id.money_label_tv);
        moneyText = rootView.findViewById(R.id.money_tv);
        wayView = rootView.findViewById(R.id.wechat_view);
        moneyGrid = rootView.findViewById(R.id.money_gv);
        confirmButton = rootView.findViewById(R.id.confirm_tv);
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View titleView, int action, String extra) {
                if (action == 2) {
                    goBack();
                } else if (action == 3) {
                    WithdrawRecordFragment fragment = new WithdrawRecordFragment();
                    DeviceUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
                }
            }
        });

        confirmButton.setText("立即提现");
        confirmButton.setOnClickListener(this);
        // With rate 100 and unit X, the label reads 当前X：（100X=1元）.
        String rateText = AppConfig.getInstance().getRateExchange() +
                AppConfig.getInstance().getUnit() + "=1元）";
        moneyLabel.setText("当前" + AppConfig.getInstance().getUnit() + "：（" + rateText);

        wayView.setWayImage(R.drawable.ddd_icon_withdraw_wechat);
        wayView.setSelected(true);

        amountAdapter = new WithdrawMoneyAdapter(context);
        String amountOption = AppConfig.getInstance().getWithdrawTypeOption();
        amounts = new ArrayList<>();
        if (!TextUtils.isEmpty(amountOption)) {
            // Arrays.asList over split gives a fixed-size list. For example, "1,5,10" gives three
            // options, and a string with no comma gives one.
            amounts = Arrays.asList(amountOption.split(","));
        }
        amountAdapter.amounts = amounts;
        moneyGrid.setAdapter(amountAdapter);
        // Preselects the adapter's starting index when it lies inside the list, so confirm works
        // without a tap on the grid.
        if (amounts != null && amounts.size() > 0 && amountAdapter.selectedIndex < amounts.size()) {
            selectedAmount = amounts.get(amountAdapter.selectedIndex);
        }

        amountAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes the same amounts list handed to the adapter.
                selectedAmount = amounts.get(pos);
            }
        };

        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRetryView.showLoadView();
                balancePresenter.loadWallet();
            }
        });

        moneyLabel.setOnClickListener(this);

        // Both presenters exist before the first load; the confirm handler relies on
        // withdrawPresenter being set.
        balancePresenter = new WalletPresenter(this);
        withdrawPresenter = new WithdrawHolder(this);
        loadRetryView.showLoadView();
        balancePresenter.loadWallet();
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    /**
     * A non-empty phone goes into the arguments, so PhoneBindFragment shows it as already bound;
     * an empty one leaves that page in binding mode.
     */
    public final void showBindPhone(String phone) {
        Fragment fragment = new PhoneBindFragment();
        if (!TextUtils.isEmpty(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            fragment.setArguments(bundle);
        }

        DeviceUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
    }

    @Override
    public void showWalletError() {
        loadRetryView.showRetryView();
    }

    /**
     * The withdrawal went through: says so and reloads the balance.
     */
    public void onWithdrawSuccess() {
        showToast("提现成功");
        balancePresenter.loadWallet();
    }

    @Override
    public void showWallet() {
        // The raw string is shown as it is, even when it cannot be parsed into balance.
        moneyText.setText(AppConfig.getInstance().getAvailableCoin());
        float balance = 0f;
        try {
            balance = Float.parseFloat(AppConfig.getInstance().getAvailableCoin());
        } catch (Exception e) {
            // an unreadable balance counts as zero
        }
        this.balance = balance;
        // Hides the loading or retry view once the balance is known.
        loadRetryView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (!ClickFilter.isAllowed(v)) {
            return;
        }

        if (v == confirmButton) {
            String toastText;
            if (TextUtils.isEmpty(selectedAmount)) {
                toastText = "请选择提现金额";
            } else {
                // Cost in coins is amount times rate, computed in BigDecimal and then narrowed to
                // float. For example, amount 5 at rate 100 costs 500, which is refused when the
                // balance is 499.5.
                float coinCost = new BigDecimal(selectedAmount).multiply(
                        new BigDecimal(AppConfig.getInstance().getRateExchange())).floatValue();
                if (coinCost > this.balance) {
                    toastText = "余额不足";
                } else {
                    showLoading("提现中...");
                    RequestParams params = new RequestParams();
                    params.put("userId", AppConfig.getInstance().getUserId());
                    // amount is sent as the constant "1", while the chosen option goes in type.
                    params.put("amount", "1");
                    params.put("type", selectedAmount);
                    Activity activity = ((WithdrawFragment) withdrawPresenter.view).context;
                    WithdrawCallback callback = new WithdrawCallback(withdrawPresenter);
                    ApiClient.getInstance().request(activity, "api/user/withdraw",
                            DeviceUtils.buildRequestParams(activity), params, null, callback);
                    // Returning skips the toast; only the two refusal paths reach it.
                    return;
                }
            }

            showToast(toastText);
        } else if (v == moneyLabel) {
            // Once debug is unlocked, further taps on the label do nothing.
            if (Logger.debugUnlocked) {
                return;
            }

            // more than 30 taps on the label turn on debug mode
            Log.i("debug", String.valueOf(++tapCount));
            // The 31st tap is the first one where tapCount is greater than 30.
            if (tapCount > 30) {
                Logger.debugUnlocked = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (balancePresenter != null) {
            // Cancels pending wallet requests by that presenter's tag before the base class tears
            // down.
            ApiClient.cancelByTag(balancePresenter.tag);
        }
        super.onDestroy();
    }
}
