/*
 * Reads a keyword, sends it to SEARCH, and passes the unparsed response body on to
 * SearchDetailsActivity as the "data2" extra, leaving the parsing to that screen. This screen
 * stays open underneath, so back returns to the typed keyword.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Searches tasks and games by keyword; the answer's raw body goes to SearchDetailsActivity as
 * "data2".
 */
public class SearchActivity extends BaseActivity {
    private EditText etKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void init() {
        setTitleBar("搜索");
        etKeyword = findViewById(R.id.et_keyword);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        // The check runs after trim, so "   " shows the toast and sends nothing.
        if (keyword.isEmpty()) {
            ShowToast(this, "请输入搜索内容");
            return;
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("keyword", keyword);
        OkGoUtil.get(this, WebSite.SEARCH, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Each successful search opens a new details screen, so searching again stacks
                // another one on top.
                Intent intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                intent.putExtra("data2", body);
                startActivity(intent);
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
