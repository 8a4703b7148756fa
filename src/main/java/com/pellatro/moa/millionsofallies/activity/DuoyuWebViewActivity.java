package com.pellatro.moa.millionsofallies.activity;

import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

/**
 * A 多友 game: its page comes from GET_DUOYOU_DETAILS for the game "id" and shows in the web view.
 */
public class DuoyuWebViewActivity extends WebActivity {

    @Override
    protected void load() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", getIntent().getIntExtra("id", 0) + "");
        loadFrom(CommonWeb.GET_DUOYOU_DETAILS, map);
    }
}
