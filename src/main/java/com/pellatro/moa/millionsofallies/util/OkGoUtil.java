/*
 * Sends OkGo GET and POST requests that copy a parameter map into the request, optionally add the
 * stored login token, and use FIRST_CACHE_THEN_REQUEST caching. Each reply body is parsed as
 * BaseInfo. Code 1 passes the raw string to okGoInterface.onSuccess; code 4 replaces the saved
 * user with an empty LoginData, reports onException, opens LoginActivity and toasts the message;
 * any other code reports onException and toasts. Transport failures reach onError, followed by a
 * toast.
 */
package com.pellatro.moa.millionsofallies.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.BaseInfo;
import com.pellatro.moa.millionsofallies.entity.LoginData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

public class OkGoUtil {
    /**
     * get HashMap
     * @return
     */
    public static HashMap<String, String> getMap() {
        // The map starts with one entry whose key and value are both empty strings, and get and
        // post copy it into the request like any caller-added entry.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("", "");
        return map;
    }


    /**
     * @param url   request url
     * @param map   request params
     */
    public static void get(final Context mContext, String url, HashMap<String, String> map, boolean addToken, final OkGoInterface okGoInterface){
        GetRequest request = OkGo.get(url);
        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each map entry becomes a request parameter; here the token is added after them,
                // while post adds it before them.
                request.params(key, map.get(key));
            }
        }
        if(addToken) {
            // The token comes from the user info that SpConfig holds for this context; when
            // addToken is false no token parameter is sent.
            request.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        }

        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is parsed with Gson only to read code and msg; the callback
                        // still receives the unparsed string s to decode into its own type.
                        BaseInfo baseInfo = new Gson().fromJson(s, BaseInfo.class);
                        int code = baseInfo.getCode();
                        if(code == 1){
                            okGoInterface.onSuccess(s, call, response);
                        }else if(code == 4){
                            // Saving an empty LoginData replaces the stored user before the login
                            // screen opens, so later token reads see that object's token rather
                            // than the old one.
                            SpConfig.getInstance(mContext).saveUserInfo(new LoginData());
                            okGoInterface.onException(baseInfo.getMsg());
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            Toast.makeText(mContext, baseInfo.getMsg()+"",Toast.LENGTH_SHORT).show();
                        }else {
                            okGoInterface.onException(baseInfo.getMsg());
                            Toast.makeText(mContext, baseInfo.getMsg()+"",Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                   public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        okGoInterface.onError(call, response, e);
                        // The failure toast uses the get_message_fail string resource, whereas
                        // post shows the exception's own message.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.get_message_fail)+"",Toast.LENGTH_SHORT).show();
                    }
                });


    }

    public static void post(final Context mContext, String url, HashMap<String, String> map, boolean hasToken, final OkGoInterface okGoInterface){
        PostRequest request = OkGo.post(url);
        if(hasToken) {
            // The token is added only when SpConfig has user info stored; otherwise the call
            // proceeds with no token parameter.
            if(SpConfig.getInstance(mContext).getUserInfo()!=null) {
                request.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
            }
        }

        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                request.params(key, map.get(key));
            }
        }

        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BaseInfo baseInfo = new Gson().fromJson(s, BaseInfo.class);
                        int code = baseInfo.getCode();
                        if(code == 1){
                            okGoInterface.onSuccess(s, call, response);
                        }else if(code == 4){
                            SpConfig.getInstance(mContext).saveUserInfo(new LoginData());
                            okGoInterface.onException(baseInfo.getMsg());
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            Toast.makeText(mContext, baseInfo.getMsg()+"",Toast.LENGTH_SHORT).show();
                        }else {
                            okGoInterface.onException(baseInfo.getMsg());
                            Toast.makeText(mContext, baseInfo.getMsg()+"",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call,@Nullable Response response, @Nullable Exception e) {
                        okGoInterface.onError(call, response, e);
                        Toast.makeText(mContext, e.getMessage()+"",Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
