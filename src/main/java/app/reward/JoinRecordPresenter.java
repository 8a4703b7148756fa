/*
 * Loads the user's join records into a GameTakeFragment, which the view must be at run time, and
 * then asks the view to reload the wallet. The reply is parsed as a list of TakeBean by a
 * converter from DeviceUtils.createConverter and passed to showTakes. After that, reloadWallet is
 * called through the JoinRecordView interface. A failure status or any exception branches on
 * firstLoad: the retry view on a first load, otherwise a refresh-failed toast and a delayed end of
 * refreshing.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.TakeBean;

import java.lang.reflect.Type;
import java.util.List;

import app.award.GameTakeFragment;
import box.sdk.app.base.AppConfig;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class JoinRecordPresenter implements JoinRecordContract{

    /**
     * This field can be reassigned. This presenter's request does not use it and passes null as
     * the tag instead.
     */
    public String tag = JoinRecordPresenter.class.getSimpleName();
    public JoinRecordView view;

    public JoinRecordPresenter(JoinRecordView view) {
        this.view = view;
    }

    public void loadJoinRecords(){
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        Activity context = ((GameTakeFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                if (((GameTakeFragment) JoinRecordPresenter.this.view).firstLoad) {
                    ((GameTakeFragment) JoinRecordPresenter.this.view).loadRetryView.showRetryView();
                }else {
                    ((GameTakeFragment) JoinRecordPresenter.this.view).showToast("刷新失败");
                    ((GameTakeFragment) JoinRecordPresenter.this.view).refreshView.finishRefreshWithDelay();
                }
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // The anonymous TypeToken subclass keeps the List<TakeBean> element type
                    // available at run time, which a plain List.class would lose to erasure.
                    Type t = new TypeToken<List<TakeBean>>(){}.getType();
                    // If showTakes throws, reloadWallet is skipped and the catch block runs.
                    List<TakeBean> takes = DeviceUtils.createConverter().fromJson(result.getData(), t);
                    ((GameTakeFragment) JoinRecordPresenter.this.view).showTakes(takes);
                    // the coin total is reloaded with the records
                    JoinRecordPresenter.this.view.reloadWallet();
                }catch (Exception e){
                    // Parse errors and exceptions from showTakes or reloadWallet share the failure
                    // handling, which branches on firstLoad.
                    if (((GameTakeFragment) JoinRecordPresenter.this.view).firstLoad) {
                        ((GameTakeFragment) JoinRecordPresenter.this.view).loadRetryView.showRetryView();
                    }else {
                        ((GameTakeFragment) JoinRecordPresenter.this.view).showToast("刷新失败");
                        ((GameTakeFragment) JoinRecordPresenter.this.view).refreshView.finishRefreshWithDelay();
                    }
                }
            }
        };
        // The tag argument is null here, not the tag field.
        ApiClient.getInstance().request(context,
                "api/user/joinRecord",
                DeviceUtils.buildRequestParams(context),
                params,
                null,
                callback);
    }

}
