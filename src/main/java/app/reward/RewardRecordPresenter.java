/*
 * Requests a page of reward records for a given type and recordId and reports it to a
 * RewardRecordView. Unlike the fragment-based presenters, it talks to the view only through that
 * interface. getViewContext supplies the context, and showRecords receives the parsed PageBean of
 * AwardRecordBean. showError covers both failed requests and parse errors.
 */
package app.reward;

import android.content.Context;

import com.valmeren.boxsdk.bean.AwardRecordBean;
import com.valmeren.boxsdk.bean.PageBean;
import com.valmeren.boxsdk.bean.ResultBean;

import java.lang.reflect.Type;

import box.sdk.app.base.AppConfig;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class RewardRecordPresenter implements RewardRecordContract{

    public RewardRecordView view;

    public RewardRecordPresenter(RewardRecordView view) {
        this.view = view;
    }

    /**
     * Both arguments are sent unchanged as type and recordId, together with the current user id.
     */
    public void fetchRecords(String type, String recordId){
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        params.put("recordId", recordId);
        params.put("type", type);
        Context context = this.view.getViewContext();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                RewardRecordPresenter.this.view.showError();
            }

            @Override
            public void onSuccess(ResultBean result) {
                try {
                    // The TypeToken keeps the PageBean<AwardRecordBean> type argument available at
                    // run time, so the converter can build the record items.
                    Type t = new TypeToken<PageBean<AwardRecordBean>>(){}.getType();
                    PageBean<AwardRecordBean> page = DeviceUtils.fromJson(result.getData(), t);
                    RewardRecordPresenter.this.view.showRecords(page);
                }catch (Exception e){
                    RewardRecordPresenter.this.view.showError();
                }
            }
        };
        // This request gives no tag; null fills that argument.
        ApiClient.getInstance().request(context,
                "api/user/getRwardRecord",
                DeviceUtils.buildRequestParams(context),
                params,
                null,
                callback);
    }

}
