/*
 * Fetches the user's liked adverts for a PermissionFragment; InitConfigPresenter calls it after a
 * status other than 1. The reply is parsed into a list of GameData and stored in the static
 * AppConfig.gameList, and only then is openNextPage called on the fragment. A failure status or
 * any exception shows the fragment's retry view instead.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.GameData;
import com.valmeren.boxsdk.bean.ResultBean;

import java.lang.reflect.Type;
import java.util.List;

import app.award.PermissionFragment;
import box.sdk.app.base.AppConfig;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class LikeAdvertsPresenter implements LikeAdvertsContract {

    public final String tag = LikeAdvertsPresenter.class.getSimpleName();

    public LikeAdvertsView view;

    public LikeAdvertsPresenter(LikeAdvertsView view) {
        this.view = view;
    }

    public void loadLikeAdverts() {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        // At run time the view must be a PermissionFragment; its activity is the request context.
        Activity context = ((PermissionFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                ((PermissionFragment) LikeAdvertsPresenter.this.view).loadRetryView.showRetryView();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    Type t = new TypeToken<List<GameData>>(){}.getType();
                    // gameList is assigned before openNextPage runs. If parsing throws, the
                    // assignment does not happen and the earlier value stays.
                    AppConfig.gameList = DeviceUtils.createConverter().fromJson(result.getData(), t);
                    ((PermissionFragment) LikeAdvertsPresenter.this.view).openNextPage();
                }catch (Exception e){
                    ((PermissionFragment) LikeAdvertsPresenter.this.view).loadRetryView.showRetryView();
                }
            }
        };
        ApiClient.getInstance().request(context,
                "api/advertTask/getLikeAdverts",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

}
