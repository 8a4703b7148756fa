package box.sdk.app.net.http;

import com.valmeren.boxsdk.bean.ResultBean;

import org.json.JSONObject;

/**
 * Receives what HttpRequest reports. Transport codes (1000 unknown error, 1005 timeout, 1006
 * processing error) go to onFailure; with 2000 the body is read as the envelope {code, msg, data},
 * whose code 2000 means success and any other code is handed to onFailure with its msg.
 */
public abstract class ResponseCallback {

    public abstract void onFailure(int statusCode, String respMsg);

    public abstract void onSuccess(ResultBean result);

    public void onResult(int code, String msg, String body) {
        if (code != 2000) {
            onFailure(code, msg);
            return;
        }
        ResultBean result = new ResultBean();
        try {
            JSONObject envelope = new JSONObject(body);
            result.code = envelope.getInt("code");
            result.msg = envelope.optString("msg");
            Object data = envelope.opt("data");
            result.data = data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (Exception e) {
            onFailure(1006, "处理异常");
            return;
        }
        if (result.code == 2000) {
            onSuccess(result);
        } else {
            onFailure(result.code, result.msg);
        }
    }
}
