package com.pellatro.moa.millionsofallies.activity;

import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

/**
 * A 淘金 game's details: GET_TAOJIN_DETAIL by the "taojin_id" the caller hands over.
 */
public class GameDetailsActivity3 extends GameDetailsActivity {

    @Override
    protected void getDetail() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("taojin_id", getIntent().getIntExtra("taojin_id", 0) + "");
        getDetail(CommonWeb.GET_TAOJIN_DETAIL, map);
    }
}
