/*
 * Drives a WelfareFragment, which the view must be at run time, through two requests: loading the
 * daily welfare page and claiming one activity's reward. loadWelfare parses a WelfareBean for
 * showWelfare, sends status 2105 to onLoginExpired, and shows the retry view for other failures.
 * receiveReward reads rewardAmount from the reply as a string and passes it to onTaskRewarded
 * after a success toast. A failed claim, or a reply without that field, shows a failure toast and
 * hides the progress indicator. The two methods share no state except the view.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.WelfareBean;

import org.json.JSONObject;

import app.award.WelfareFragment;
import box.sdk.app.base.AppConfig;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class WelfarePresenter implements WelfareContract {

    public final String tag = WelfarePresenter.class.getSimpleName();

    public WelfareView view;

    public WelfarePresenter(WelfareView view) {
        this.view = view;
    }

    public void loadWelfare() {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId() );
        Activity context = ((WelfareFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onFailure(int statusCode, String respMsg) {
                // Only 2105 goes to onLoginExpired. Every other code, and any parse error below,
                // shows the retry view.
                if (statusCode == 2105) {
                    ((WelfareFragment) WelfarePresenter.this.view).onLoginExpired();
                }else {
                    ((WelfareFragment) WelfarePresenter.this.view).loadRetryView.showRetryView();
                }
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    WelfareBean bean = DeviceUtils.fromJson(result.getData(), WelfareBean.class);
                    ((WelfareFragment) WelfarePresenter.this.view).showWelfare(bean);
                } catch (Exception e) {
                    ((WelfareFragment) WelfarePresenter.this.view).loadRetryView.showRetryView();
                }
            }
        };
        ApiClient.getInstance().request(context, "api/dailyWelfare/index",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

    /**
     * Sends the activityId unchanged, together with the current user id, to the claim endpoint.
     */
    public void receiveReward(String activityId) {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        params.put("activityId", activityId);
        Activity context = ((WelfareFragment) WelfarePresenter.this.view).activity;

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                ((WelfareFragment) WelfarePresenter.this.view).showToast("领取失败");
                ((WelfareFragment) WelfarePresenter.this.view).hideProgress();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // The data string is parsed with org.json. Non-JSON data or a missing
                    // rewardAmount makes this step throw, which leads to the failure toast and
                    // hideProgress.
                    JSONObject object = new JSONObject(result.getData());
                    // The amount stays a string and is passed to onTaskRewarded without
                    // conversion. This success path calls onTaskRewarded, not hideProgress.
                    String count = object.getString("rewardAmount");
                    ((WelfareFragment) WelfarePresenter.this.view).showToast("领取成功");
                    ((WelfareFragment) WelfarePresenter.this.view).onTaskRewarded(count);
                } catch (Exception e) {
                    ((WelfareFragment) WelfarePresenter.this.view).showToast("领取失败");
                    ((WelfareFragment) WelfarePresenter.this.view).hideProgress();
                }
            }
        };
        // The claim request passes no tag, whereas loadWelfare passes the tag field.
        ApiClient.getInstance().request(context,
                "api/dailyWelfare/receive",
                DeviceUtils.buildRequestParams(context),
                params,
                null,
                callback);
    }

}
