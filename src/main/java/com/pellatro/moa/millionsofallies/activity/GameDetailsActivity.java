/*
 * Shows one game and lets the user play it in two steps. init binds the views and the play button,
 * then calls getDetail(), whose response fills the views and is kept in the game field. A tap on
 * play uses that stored game's id to ask GET_GAME_LINK for a url and opens it in the browser.
 * Subclasses override only the no-argument getDetail() to choose the endpoint and parameters, and
 * the two-argument getDetail does the request and the display for all of them.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.GameListData;
import com.pellatro.moa.millionsofallies.util.AppUtils;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A game's details from GET_GAME_DETAIL for the game "id"; 开始试玩 asks GET_GAME_LINK for the
 * game's play link and opens it in the browser. GameDetailsActivity2 and 3 load other details the
 * same way.
 */
public class GameDetailsActivity extends BaseActivity {
    private ImageView ivIcon;
    private TextView tvTitle, tvGameTitle, tvDescribe, tvGold;
    /**
     * Stays null until the details response arrives. play() reads its id from here, so this field
     * is the link between the two requests.
     */
    private GameListData.DataBean game;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_details;
    }

    @Override
    public void init() {
        // This sets the title bar from the "title" extra first. tv_title is the same view that
        // tvTitle holds, so the game's title overwrites it once the details load.
        setTitleBar(getIntent().getStringExtra("title"));
        tvTitle = findViewById(R.id.tv_title);
        ivIcon = findViewById(R.id.iv_icon);
        tvGameTitle = findViewById(R.id.tv_game_title);
        tvDescribe = findViewById(R.id.tv_describe);
        tvGold = findViewById(R.id.tv_gold);
        findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Called last, after every view is bound, because the response handler writes into them.
        // The call dispatches to a subclass's override when there is one.
        getDetail();
    }

    protected void getDetail() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", getIntent().getIntExtra("id", 0) + "");
        getDetail(CommonWeb.GET_GAME_DETAIL, map);
    }

    protected void getDetail(String url, HashMap<String, String> map) {
        OkGoUtil.get(this, url, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Only the data member is mapped onto GameListData.DataBean. The reward line is
                // "奖励 " followed by gold, wan and unit joined with no separators.
                game = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), GameListData.DataBean.class);
                tvTitle.setText(game.getTitle());
                tvGameTitle.setText(game.getTitle());
                tvDescribe.setText(game.getDescribe());
                tvGold.setText("奖励 " + game.getGold() + game.getWan() + game.getUnit());
                Glide.with(GameDetailsActivity.this).load(game.getLogopic()).into(ivIcon);
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    private void play() {
        // Nothing to play until the details have arrived.
        if (game == null) {
            return;
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The id comes from the loaded details, not the intent, so play works the same after a
        // subclass loaded the game by "ad_id" or "taojin_id".
        map.put("id", game.getId() + "");
        OkGoUtil.get(this, CommonWeb.GET_GAME_LINK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                AppUtils.openBrowser(GameDetailsActivity.this, JsonParser.parseString(body).getAsJsonObject()
                        .getAsJsonObject("data").get("url").getAsString());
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
