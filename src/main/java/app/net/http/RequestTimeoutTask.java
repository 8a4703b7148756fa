/*
 * Runs when a request's timer fires and, if no response or failure has claimed the result yet,
 * reports code 1005 through the same runOnActivity route.
 */
package app.net.http;

import app.log.Logger;

import java.util.TimerTask;

public class RequestTimeoutTask extends TimerTask {
    public final HttpRequest request;

    public RequestTimeoutTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        //如果请求未完成，走超时处理
        if (this.request.inFlight) {
            // Claiming the flag makes a response or failure that arrives late return early.
            this.request.inFlight = false;
            Logger.error("--------请求超时--------");
            HttpRequest.runOnActivity(request, new Runnable() {
                @Override
                public void run() {
                    if (request.callback != null) request.callback.onResult(1005, "请求超时", null);
                }
            });
        }
    }
}
