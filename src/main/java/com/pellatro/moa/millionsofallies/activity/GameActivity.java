/*
 * Fetches the game categories from the server and shows one tab page for each category name. init
 * runs initView, initData and initListener in that order; initData starts the menu request, and
 * its success callback fills the shared tabs and cate lists before calling initTab. initTab builds
 * one GameTabFragment per name and binds them to the ViewPager through TitleFragmentPageAdapter.
 * Selecting a tab passes the id of the category at that position to the fragment at the same
 * position.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.TitleFragmentPageAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GameTabInfo;
import com.pellatro.moa.millionsofallies.fragment.GameTabFragment;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GameActivity extends BaseActivity {

    private TextView tvTitle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<String> tabs;
    private ArrayList<Fragment> fragments;
    public static final int MOVABLE_COUNT = 4;
    private int tabCount = 5;
    private ArrayList<GameTabInfo.DataBean> cate;
    private DialogUtil loadDialog;
    private Context mContext;

    @Override
    public void init() {
        // Kept so the anonymous listeners and network callbacks below can reach the activity as a
        // Context.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_content);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseUtil.setHeadTop(this,findViewById(R.id.head_top), R.color.white);
        //修改状态栏字体颜色大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The first flag lets the layout extend under the status bar and the second switches
            // the status bar icons to a dark colour; both need API 23 or higher.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initData() {
        tvTitle.setText("游戏试玩");
        tabs = new ArrayList<>();
        getTabData();
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Indexes into cate and fragments by tab position, which works because tabs, cate
                // and fragments are all built in the same order from the same response.
                String tagId = String.valueOf(cate.get(tab.getPosition()).getId());
                GameTabFragment fragment = (GameTabFragment) fragments.get(tab.getPosition());

                fragment.setTagId(tagId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search only when the stored user info is present and its token is neither
                // null nor empty; any other case sends the user to login.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null &&
                !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")){
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game;
    }

    public void getTabData(){
        // The dialog is only constructed on the first call; show() is called by this code only
        // when an existing dialog is reused on a later call.
        if (loadDialog == null){
            loadDialog = new DialogUtil(mContext);
        }else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type","3");
        OkGoUtil.get(mContext, CommonWeb.GET_GAME_MENU,map,false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // Clearing first keeps a repeated request from appending the names a second time.
                tabs.clear();
                GameTabInfo gameTabInfo = new Gson().fromJson(s, GameTabInfo.class);
                // When the response has no data, cate keeps its previous value and initTab
                // receives an empty list, so no pages are built.
                if (gameTabInfo.getData() != null){
                    cate = gameTabInfo.getData();
                    for (int i = 0;i < cate.size();i++){
                        tabs.add(cate.get(i).getName());
                    }
                }
                initTab(tabs);
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void initTab(ArrayList<String> tabs) {
        // A fresh list is made on every call, holding exactly one fragment per title so positions
        // line up with tabs and cate.
        fragments = new ArrayList<>();
        for (int i = 0;i < tabs.size();i++){
            fragments.add(GameTabFragment.newInstance());
        }
        TitleFragmentPageAdapter mAdapter = new TitleFragmentPageAdapter(getSupportFragmentManager(), fragments,tabs);
        mViewPager.setAdapter(mAdapter);
        // tabCount is 5 and is never changed here, so 5 <= 4 is false and the tab bar is always
        // scrollable.
        mTabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_black));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates the tabs from the adapter's pages, so getTabAt(i) relies on
        // the adapter giving one page per title; each tab then gets a custom view showing its
        // name.
        for (int i = 0;i < tabs.size();i ++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(mContext, R.layout.item_task_tab, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(tabs.get(i));
            tab.setCustomView(view);
        }

    }
}
