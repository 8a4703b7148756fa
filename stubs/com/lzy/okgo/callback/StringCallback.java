package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's StringCallback: receives the response body as text, on the main thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** A failed call has no response; an HTTP error status has one. */
    public void onError(Call call, Response response, Exception e) {
    }
}
