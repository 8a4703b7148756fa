package com.pellatro.moa.millionsofallies.activity;

import android.view.View;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.ZrbStopTaskEvent;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A web task (自如邦): its page comes from GET_ZRB_DETAILURL for the task's "id" and "third_id".
 * Stopping it calls ZRB_STOP, then posts ZrbStopTaskEvent with the "position" of the list row it
 * was opened from and that "list", and closes. Only that list drops the row: a caller without a
 * list (the participation records) sends none, and no list answers to it.
 */
public class ZrbWebViewActivity extends WebActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_zrb_web_view;
    }

    @Override
    protected void load() {
        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTask();
            }
        });
        loadFrom(CommonWeb.GET_ZRB_DETAILURL, getTaskMap());
    }

    private HashMap<String, String> getTaskMap() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("third_id", getIntent().getStringExtra("third_id"));
        return map;
    }

    private void stopTask() {
        OkGoUtil.post(this, CommonWeb.ZRB_STOP, getTaskMap(), true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                EventBus.getDefault().post(new ZrbStopTaskEvent(getIntent().getIntExtra("position", 0), getIntent().getIntExtra("list", 0)));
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
