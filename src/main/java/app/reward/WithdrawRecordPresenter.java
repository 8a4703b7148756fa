/*
 * Loads a page of withdrawal records for a given recordId into a WithdrawRecordFragment, which the
 * view must be at run time. The reply is parsed into a PageBean of WithdrawRecordBean and passed
 * to onRecordsLoaded. A failure status or a parse error instead ends the refresh after a delay and
 * calls updateEmptyState. Unlike the lobby and join-record presenters, this shows no toast or
 * retry view.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.PageBean;
import com.valmeren.boxsdk.bean.ResultBean;
import com.valmeren.boxsdk.bean.WithdrawRecordBean;

import java.lang.reflect.Type;

import app.award.WithdrawRecordFragment;
import box.sdk.app.base.AppConfig;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class WithdrawRecordPresenter implements WithdrawRecordContract{

    public WithdrawRecordView view;

    public WithdrawRecordPresenter(WithdrawRecordView view) {
        this.view = view;
    }

    public void loadWithdrawRecord(String recordId){
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        // recordId is sent unchanged, together with the current user id.
        params.put("recordId", recordId);
        Activity context = ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            // A failure finishes the refresh control first and then lets the fragment update its
            // empty state; no error message is shown.
            @Override
            public void onFailure(int statusCode, String respMsg) {
                ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).refreshView.finishRefreshWithDelay();
                ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).updateEmptyState();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // The TypeToken keeps the PageBean<WithdrawRecordBean> type argument available
                    // at run time for the converter.
                    Type t = new TypeToken<PageBean<WithdrawRecordBean>>(){}.getType();
                    PageBean<WithdrawRecordBean> page = DeviceUtils.fromJson(result.getData(), t);
                    ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).onRecordsLoaded(page);
                }catch (Exception e){
                    ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).refreshView.finishRefreshWithDelay();
                    ((WithdrawRecordFragment) WithdrawRecordPresenter.this.view).updateEmptyState();
                }
            }
        };
        // This request passes null as the tag argument.
        ApiClient.getInstance().request(context,
                "api/user/getWithdrawalRecord",
                DeviceUtils.buildRequestParams(context),
                params,
                null,
                callback);
    }

}
