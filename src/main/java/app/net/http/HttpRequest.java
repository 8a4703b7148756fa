/*
 * Builds one OkHttp call from a path, JSON params and headers, enqueues it, and reports the
 * outcome to a ResponseCallback with a code. The code is 2000 with the body, 1000 on a network
 * failure, 1005 on a timeout or 1006 when building fails. The inFlight flag is shared between the
 * OkHttp callbacks and RequestTimeoutTask: whichever clears it first delivers the result, and the
 * others return early. Results go through runOnActivity, which posts to the UI thread for a live
 * Activity, runs inline for other contexts, and cancels instead when the context is gone or the
 * Activity is finishing. Callers set headerParams, jsonParams, callback and tag after construction
 * and before execute.
 */
package app.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import box.sdk.app.net.http.ResponseCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;

public class HttpRequest {
    /**
     * Set just before the call is enqueued, and cleared by the first of failure, response or
     * timeout.
     */
    public boolean inFlight;

    public String url;
    /**
     * 1 builds a URL with a query string and no explicit method; any other value is sent as POST.
     */
    public int method;
    public RequestParams headerParams;
    public RequestParams jsonParams;
    public ResponseCallback callback;

    public String path;
    /**
     * Converted to milliseconds for the timer, so the default of 10 waits 10,000 ms. It is
     * separate from ApiClient.timeoutSeconds.
     */
    public int timeoutSeconds = 10;
    public Timer timeoutTimer;

    public String tag;
    public Call call;
    public OkHttpClient client;
    /**
     * Held weakly so a pending request does not keep an Activity alive; once it is collected,
     * runOnActivity cancels instead of calling back.
     */
    public WeakReference<Context> contextRef;

    /**
     * When the Activity is finishing or the context has been collected, the runnable is dropped,
     * so the callback never fires for that outcome.
     */
    public static void runOnActivity(HttpRequest request, Runnable runnable) {
        //判断是否使用上下文，并且上下文是否 Activity
        if (request.contextRef != null && request.contextRef.get() != null) {
            //如果调用的上下文不是 Activity 类型，则直接在当前线程回调
            if (!(request.contextRef.get() instanceof Activity)) {
                Logger.debug("--------context 不是 Activity，本次请求在异步线程返回--------");
                runnable.run();
                return;
            }
            //如果 Activity 已销毁，取消异步请求
            if (((Activity) request.contextRef.get()).isFinishing()) {
                // If the result was already claimed, cancelling cannot undo it; it only stops the
                // work that remains.
                if (request.call != null) request.call.cancel();
            } else {
                ((Activity) request.contextRef.get()).runOnUiThread(runnable);
            }
        } else {
            //上下文为空时取消请求
            if (request.call != null) request.call.cancel();
        }
    }

    public HttpRequest(Context context, OkHttpClient client, String path, int method) {
        this.contextRef = new WeakReference<>(context);
        this.client = client;
        this.path = path;
        this.method = method;
    }

    public void execute() {
        try {
            if (this.jsonParams == null) {
                // Defaults to empty params, so a body and a query string can still be built when
                // none were given.
                this.jsonParams = new RequestParams();
            }
            // A path starting with "http" covers both http and https and is used as the full URL.
            if (this.path.startsWith("http")) {
                this.url = this.path;
            } else {
                // Resolved against the base URL ApiClient was given.
                if (this.path.startsWith("/")) {
                    this.url = ApiClient.getInstance().baseUrl + this.path.substring(1);
                } else {
                    this.url = ApiClient.getInstance().baseUrl + this.path;
                }
            }
            //判断路径是否错误
            if (!(this.url != null && !this.url.trim().isEmpty() && !"null".equals(this.url) && !"(null)".equals(this.url))) {
                // The throw below lands in the catch block, which reports 1006.
                Logger.error("--------创建请求失败: 请求地址不能为空--------");
                throw new Exception("url为空");
            }

            Request.Builder builder = new Request.Builder();

            // The JSON body is built for both methods, even though only the POST branch attaches
            // it.
            String payload = this.jsonParams.toJson();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);

            // Any method value except 1 sends the JSON body as a POST.
            if (this.method != 1) {
                builder.url(this.url);
                builder.method("POST", body);
            } else {
                // No method is set on this branch, so OkHttp's builder default of GET applies. The
                // separator depends on the URL: "/list?page=1" gets "&" plus the query, and
                // "/list" gets "?" plus the query.
                if (this.url.contains("?")) {
                    builder.url(this.url + "&" + jsonParams.toQueryString());
                } else {
                    builder.url(this.url + "?" + jsonParams.toQueryString());
                }
            }

            //设置请求头
            if (this.headerParams != null && !this.headerParams.entrySet().isEmpty()) {
                // Each param becomes a header. Values go through String.valueOf, so null is
                // sent as "null".
                for (Map.Entry<String, Object> header : this.headerParams.entrySet()) {
                    String key = header.getKey();
                    String value = String.valueOf(header.getValue());
                    builder.addHeader(key, value);
                }
            }
            //设置标记，用于同类请求批量取消
            if (!TextUtils.isEmpty(tag)) {
                // Stored as the request's tag, which is where cancelByTag looks for it.
                builder.tag(tag);
            }

            Request request = builder.build();

            //开启超时计时器
            inFlight = true;
            // Cancels any earlier timer in case execute runs twice on the same object.
            if (timeoutTimer != null) timeoutTimer.cancel();
            timeoutTimer = new Timer();
            // Each request gets its own Timer. The task races the network callbacks for the
            // inFlight flag.
            timeoutTimer.schedule(new RequestTimeoutTask(this), this.timeoutSeconds * 1000);

            // The call is stored so that runOnActivity can cancel it later.
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //忽略已完成或已取消的请求
                    if (!inFlight) return;
                    // Claims the result, so a later timeout finds inFlight false and stays silent.
                    inFlight = false;

                    // The stack trace is captured into a string so it can go to the log in one
                    // entry.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw, true);
                    e.printStackTrace(pw);
                    pw.flush();
                    sw.flush();
                    Logger.error("--------请求发生错误:" + sw.toString());
                    runOnActivity(HttpRequest.this, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // A network failure is reported with code 1000 and null data.
                                callback.onResult(1000, "未知错误", null);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //忽略已完成或已取消的请求
                    if (!inFlight) return;
                    // Cleared before the body is read, so a timeout that fires while the body is
                    // being read does nothing.
                    inFlight = false;

                    // Decoded with the content type's charset, UTF-8 when it names none.
                    final String result = response.body().string();
                    Logger.debug("--------返回内容:" + result);
                    runOnActivity(HttpRequest.this, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The HTTP status is not checked here, so an error status that has
                                // a body also arrives as 2000.
                                callback.onResult(2000, "请求成功", result);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Build errors are reported on the calling thread rather than through runOnActivity. A
            // failure before the timer is set leaves no timer running.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            pw.flush();
            sw.flush();
            Logger.error("--------请求创建失败:" + this.url + ">>>错误:" + sw.toString());
            if (callback != null) {
                // Code 1006 means the request could not be built or enqueued.
                callback.onResult(1006, "处理异常", null);
            }
        }
    }
}
