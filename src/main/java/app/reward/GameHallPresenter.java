/*
 * Loads the game lobby for the current user and shows it in a GameLobbyFragment, which the view
 * must be at run time. It sends one request to the game-hall endpoint, and on success passes the
 * parsed LobbyBean to showLobby. A failure status and a parse error both branch on the fragment's
 * firstLoad flag. On a first load the retry view appears; otherwise the user sees a toast and the
 * refresh control finishes after a delay.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.LobbyBean;
import com.valmeren.boxsdk.bean.ResultBean;

import app.award.GameLobbyFragment;
import box.sdk.app.base.AppConfig;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class GameHallPresenter implements GameHallContract {

    /**
     * Unlike the final tags in most presenters here, this field can be reassigned. ApiClient
     * receives it as the request tag.
     */
    public String tag = GameHallPresenter.class.getSimpleName();
    public GameHallView view;

    public GameHallPresenter(GameHallView view) {
        this.view = view;
    }

    public void loadGameHall() {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        Activity context = ((GameLobbyFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                // When firstLoad is true, the retry view is shown. Otherwise the user sees a
                // refresh-failed toast and the refresh control finishes after a delay.
                if (((GameLobbyFragment) GameHallPresenter.this.view).firstLoad) {
                    ((GameLobbyFragment) GameHallPresenter.this.view).loadRetryView.showRetryView();
                } else {
                    ((GameLobbyFragment) GameHallPresenter.this.view).showToast("刷新失败");
                    ((GameLobbyFragment) GameHallPresenter.this.view).refreshView.finishRefreshWithDelay();
                }
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // LobbyBean is not generic, so the class literal is enough for the converter;
                    // no TypeToken is needed.
                    LobbyBean bean = DeviceUtils.fromJson(result.getData(), LobbyBean.class);
                    ((GameLobbyFragment) GameHallPresenter.this.view).showLobby(bean);
                } catch (Exception e) {
                    // Parse errors reuse the failure branch, so a malformed reply looks the same
                    // to the user as a failed request.
                    if (((GameLobbyFragment) GameHallPresenter.this.view).firstLoad) {
                        ((GameLobbyFragment) GameHallPresenter.this.view).loadRetryView.showRetryView();
                    } else {
                        ((GameLobbyFragment) GameHallPresenter.this.view).showToast("刷新失败");
                        ((GameLobbyFragment) GameHallPresenter.this.view).refreshView.finishRefreshWithDelay();
                    }
                }
            }
        };
        ApiClient.getInstance().request(context,
                "api/gameHall",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

}
