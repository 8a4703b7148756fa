/*
 * Fetches one advert's detail from the server and passes either the parsed result or an error code
 * to the view. loadAdvertDetail builds the user and advert parameters and posts them to the
 * advert-detail endpoint through ApiClient. The anonymous callback reports back to the same view
 * object. At run time the view must be a GameDetailFragment, because every use casts it to that
 * class to reach activity, showGameDetail and handleError.
 */
package app.reward;

import android.app.Activity;

import com.valmeren.boxsdk.bean.GameDetailBean;
import com.valmeren.boxsdk.bean.ResultBean;

import java.lang.reflect.Type;

import app.award.GameDetailFragment;
import box.sdk.app.base.AppConfig;
import com.google.gson.reflect.TypeToken;
import app.net.http.ApiClient;
import app.net.http.RequestParams;
import box.sdk.app.net.http.ResponseCallback;
import app.util.DeviceUtils;

public class AdvertDetailPresenter implements AdvertDetailContract{

    /**
     * ApiClient receives this as the tag for every request this presenter sends; its value is the
     * simple class name.
     */
    public final String tag = AdvertDetailPresenter.class.getSimpleName();

    public AdvertDetailView view;

    public AdvertDetailPresenter(AdvertDetailView view) {
        this.view = view;
    }

    /**
     * advertId is sent unchanged. The user id is read from AppConfig when this method is called,
     * not when the presenter is built.
     */
    public void loadAdvertDetail(String advertId) {
        RequestParams params = new RequestParams();
        params.put("userId", AppConfig.getInstance().getUserId());
        params.put("advertId", advertId);
        // The fragment's activity serves as the request context and is also used to build the
        // common request parameters.
        Activity context = ((GameDetailFragment) this.view).activity;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String respMsg) {
                ((GameDetailFragment) AdvertDetailPresenter.this.view).handleError(statusCode);
            }

            @Override
            public void onSuccess(ResultBean result) {
                // A parse failure and any exception thrown inside showGameDetail both end in
                // handleError(-1), the same method that server failure codes reach.
                try {
                    // The TypeToken gives the converter the reflective Type of GameDetailBean.
                    Type t = new TypeToken<GameDetailBean>(){}.getType();
                    GameDetailBean bean = DeviceUtils.fromJson(result.getData(), t);
                    ((GameDetailFragment) AdvertDetailPresenter.this.view).showGameDetail(bean);
                }catch (Exception e){
                    ((GameDetailFragment) AdvertDetailPresenter.this.view).handleError(-1);
                }
            }
        };
        // Each request carries two parameter sets: the common ones that DeviceUtils builds from
        // the activity, and the request-specific params.
        ApiClient.getInstance().request(context,
                "api/advertTask/getDetail",
                DeviceUtils.buildRequestParams(context),
                params,
                tag,
                callback);
    }

}
