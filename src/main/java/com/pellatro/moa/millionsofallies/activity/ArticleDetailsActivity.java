/*
 * Fetches one article by the int extra "articleId" (0 when absent) as soon as the screen is
 * created, then fills the title, date and content views from the response's data object. The views
 * stay empty until that request succeeds.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.text.Html;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An article from GET_ARTICLE_DETAIL for the "articleId" the caller hands over: its title, date
 * and HTML content.
 */
public class ArticleDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_details;
    }

    @Override
    public void init() {
        setTitleBar("文章详情");
        HashMap<String, String> map = OkGoUtil.getMap();
        // The int becomes text by concatenation with "", so 42 is sent as "42".
        map.put("articleId", getIntent().getIntExtra("articleId", 0) + "");
        OkGoUtil.get(this, CommonWeb.GET_ARTICLE_DETAIL, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Each field is read with getAsString, so data must hold title, addtime and
                // content. Content is HTML and goes through Html.fromHtml so its tags render
                // instead of showing as text.
                JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
                ((TextView) findViewById(R.id.tv_article_title)).setText(data.get("title").getAsString());
                ((TextView) findViewById(R.id.tv_time)).setText(data.get("addtime").getAsString());
                ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(data.get("content").getAsString()));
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
