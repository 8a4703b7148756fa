/*
 * Lets the user hand in a task. On open it asks GET_SUB_TYPE which fields the task needs and lists
 * their names in the input's hint, and on commit it posts the typed text to SUB_DATA. Both
 * requests send the same "id" and "cate" from getTaskMap, so the fields named in the hint belong
 * to the task the content is sent for. The screen closes only after a successful commit.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hands in a task ("id", "cate", "name" from TaskDetailsActivity): GET_SUB_TYPE names what to fill
 * in, SUB_DATA takes what the user typed.
 */
public class TaskDetailsCommitActivity extends BaseActivity {
    private EditText etContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_details_commit;
    }

    @Override
    public void init() {
        setTitleBar("提交任务");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // The hint request starts while the screen is being created. A commit tapped before it
        // returns is still sent; only the hint is missing.
        OkGoUtil.get(this, CommonWeb.GET_SUB_TYPE, getTaskMap(), true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                StringBuilder hint = new StringBuilder();
                for (JsonElement field : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
                    // The 、 separator is added only before the second and later names. For names
                    // A, B and C the hint reads "请填写A、B、C", and an empty array leaves just "请填写".
                    hint.append(hint.length() > 0 ? "、" : "").append(field.getAsJsonObject().get("name").getAsString());
                }
                etContent.setHint("请填写" + hint);
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    private HashMap<String, String> getTaskMap() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", getIntent().getStringExtra("id"));
        // cate falls back to 2 when the extra is absent. id is a String extra and is put in as
        // given.
        map.put("cate", getIntent().getIntExtra("cate", 2) + "");
        return map;
    }

    private void commit() {
        // The check runs on trimmed text, so blank input shows the toast and nothing is posted.
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            ShowToast(this, "请填写提交内容");
            return;
        }
        HashMap<String, String> map = getTaskMap();
        map.put("content", content);
        OkGoUtil.post(this, CommonWeb.SUB_DATA, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ShowToast(TaskDetailsCommitActivity.this, "提交成功");
                finish();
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
