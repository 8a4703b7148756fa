package com.pellatro.moa.millionsofallies.activity;

import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

/**
 * A partner game's details: GET_GAME_DETAIL by the "ad_id" the caller hands over.
 */
public class GameDetailsActivity2 extends GameDetailsActivity {

    @Override
    protected void getDetail() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("ad_id", getIntent().getStringExtra("ad_id"));
        getDetail(CommonWeb.GET_GAME_DETAIL, map);
    }
}
