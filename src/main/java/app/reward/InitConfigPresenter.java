/*
 * Loads the user's initial configuration for a PermissionFragment and decides the next step from
 * it. The reply is parsed into a UserBean and stored in the static AppConfig.userBean. A status of
 * 1 hides the retry view and shows the status page. Any other status marks the fragment's config
 * as loaded and calls loadLikeAdverts on the fragment's likeAdvertsPresenter. A failed request, or
 * any exception while handling the reply, shows the retry view.
 */
package app.reward;

import android.app.Activity;
import android.view.View;

import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.UserBean;

import app.award.PermissionFragment;
import box.sdk.app.base.AppConfig;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class InitConfigPresenter implements InitConfigContract{

    public final String tag = InitConfigPresenter.class.getSimpleName();

    public InitConfigView view;

    public InitConfigPresenter(InitConfigView view) {
        this.view = view;
    }

    public void loadInitConfig() {
        RequestParams params = new RequestParams();
        // This is sent as mediaUserId and read from the static AppConfig.userId field. The other
        // presenters send userId from AppConfig.getInstance().getUserId().
        params.put("mediaUserId", AppConfig.userId);
        Activity context = ((PermissionFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                ((PermissionFragment) InitConfigPresenter.this.view).loadRetryView.showRetryView();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // The bean is stored before getStatus is read, and it stays stored even if a
                    // later step throws.
                    AppConfig.userBean = DeviceUtils.fromJson(result.getData(), UserBean.class);
                    PermissionFragment fragment = (PermissionFragment) InitConfigPresenter.this.view;
                    // A status of exactly 1 ends the chain here, and no adverts are loaded.
                    if (AppConfig.getInstance().getStatus() == 1) {
                        fragment.loadRetryView.setVisibility(View.GONE);
                        fragment.showStatusPage();
                    } else {
                        // any other status goes on to load the liked adverts
                        fragment.configLoaded = true;
                        ((LikeAdvertsPresenter) fragment.likeAdvertsPresenter).loadLikeAdverts();
                    }
                }catch (Exception e){
                    ((PermissionFragment) InitConfigPresenter.this.view).loadRetryView.showRetryView();
                }
            }
        };
        ApiClient.getInstance().request(context,
                "api/initConfig",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

}
