/*
 * Hosts a WebView with JavaScript on. init configures it and then calls load(), which subclasses
 * override to choose the page. The default load opens the "url" extra directly, while loadFrom
 * lets a subclass first fetch the address from a backend endpoint and then open data.url from the
 * answer. The title bar starts with the "title" extra and is replaced by the page's own title once
 * the page reports one.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A web page inside the app: the "url" the caller hands over. Links open in the same view and the
 * page's title shows in the title bar.
 */
public class WebActivity extends BaseActivity {
    protected WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void init() {
        setTitleBar(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                ((TextView) findViewById(R.id.tv_title)).setText(title);
            }
        });
        // load() runs last, after webView is configured, because overrides use webView and, as in
        // the stop-task screen, other views of their layout.
        load();
    }

    protected void load() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Loads the page whose address the backend answers with (data.url).
     */
    protected void loadFrom(String api, HashMap<String, String> map) {
        OkGoUtil.get(this, api, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The answer must carry data.url as a string. The page starts loading only after
                // this request succeeds.
                webView.loadUrl(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("url").getAsString());
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }
}
