/*
 * Loads the user's coin balances, stores them in the shared AppConfig instance, and then tells a
 * WalletView to show them. It implements no contract interface and uses only WalletView methods,
 * so it is not tied to a particular fragment class.
 */
package app.reward;

import android.content.Context;

import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.WalletBean;

import box.sdk.app.base.AppConfig;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class WalletPresenter {

    public final String tag = WalletPresenter.class.getSimpleName();

    public WalletView view;

    public WalletPresenter(WalletView view) {
        this.view = view;
    }

    public void loadWallet() {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        // The context comes from the view interface rather than from a cast to a fragment.
        Context context = this.view.getViewContext();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                WalletPresenter.this.view.showWalletError();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // If the converter returns null, getTotalCoin throws and the catch shows the
                    // error without changing any balance.
                    WalletBean bean = DeviceUtils.fromJson(result.getData(), WalletBean.class);
                    // Both totals are written before showWallet is called.
                    AppConfig.getInstance().setTotalCoin(bean.getTotalCoin());
                    AppConfig.getInstance().setAvailableCoin(bean.getAvailableCoin());
                    WalletPresenter.this.view.showWallet();
                }catch (Exception e){
                    WalletPresenter.this.view.showWalletError();
                }
            }
        };
        ApiClient.getInstance().request(context,
                "api/user/getUserWallet",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

}
