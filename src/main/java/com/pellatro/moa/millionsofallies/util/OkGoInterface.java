package com.pellatro.moa.millionsofallies.util;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callbacks of OkGoUtil: onSuccess gets the raw body of a code-1 answer, onException the msg of
 * any other code, onError a network failure.
 */
public interface OkGoInterface {
    void onSuccess(String body, Call call, Response response);

    void onException(String msg);

    void onError(Call call, Response response, Exception e);
}
