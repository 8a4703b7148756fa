/*
 * Shows a grid of games, two per row, loaded from the GET_GAME_PLUGS endpoint, with a fixed title
 * and a back button. The list is fetched once in init.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.GamePlusAdapter;
import com.pellatro.moa.millionsofallies.entity.GamePlusBean;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HighPriceGameActivity extends BaseActivity {


    private TextView tvTitle;
    private RecyclerView recyclerView;
    private List<GamePlusBean.DataBean> dataBeanList;
    private GamePlusAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_high_price_game;
    }

    @Override
    public void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top),R.color.transparent);
        // From Android 6.0 (M) on, the status bar gets dark icons and the content is laid out
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText("高价游戏");
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // Only the base parameters from OkGoUtil.getMap are sent.
        HashMap<String, String> okGoMap = OkGoUtil.getMap();

        OkGoUtil.get(this, CommonWeb.GET_GAME_PLUGS, okGoMap, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                final Gson gson = new Gson();
                final GamePlusBean gamePlusBean = gson.fromJson(s, GamePlusBean.class);
                dataBeanList = gamePlusBean.getData();
                adapter = new GamePlusAdapter(HighPriceGameActivity.this, dataBeanList);
                // The layout manager and adapter are set only when a response arrives, so the grid
                // stays empty until then. Both failure callbacks do nothing, so it also stays
                // empty if the request fails.
                recyclerView.setLayoutManager(new GridLayoutManager(HighPriceGameActivity.this, 2));
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onException(String s) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }
}
