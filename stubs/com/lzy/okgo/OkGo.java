package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo 2.x HTTP library (com.lzy.okgo), which no registry serves: GET and POST
 * builders that send their request through real OkHttp and answer on the main thread.
 */
public class OkGo {

    /** One client for every request, as the library keeps one. */
    public static final OkHttpClient client = new OkHttpClient();

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
