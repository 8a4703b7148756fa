/*
 * Shows the task categories as swipeable tabs. After the views are bound, one request fetches the
 * category menu, its names become tab titles and each tab gets its own TaskTabFragment page. The
 * parsed category list `cate` and the `fragments` list are built in the same order, so a tab
 * position indexes both. The tab-selection listener uses that to pass the chosen category's cate
 * value and id to the matching page. The search button opens the login screen when no token is
 * stored, otherwise the search screen.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.TitleFragmentPageAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.TaskTabInfo;
import com.pellatro.moa.millionsofallies.fragment.TaskFragment;
import com.pellatro.moa.millionsofallies.fragment.TaskTabFragment;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TaskActivity extends BaseActivity {
    private TextView tvTitle;
    private Context mContext;

    /**
     * Builds a TaskFragment with an empty argument Bundle, so getArguments() on the result is
     * non-null.
     */
    public static TaskFragment newInstance() {
        TaskFragment taskFragment = new TaskFragment();
        Bundle bundle = new Bundle();
        taskFragment.setArguments(bundle);
        return taskFragment;
    }

    /**
     * TabLayout标签个数
     */
    private int tabCount = 5;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles, refilled from the menu response on each successful load.
     */
    private ArrayList<String> tabs;
    /**
     * One page per tab, replaced by a fresh list each time initTab runs.
     */
    private ArrayList<Fragment> fragments;
    private DialogUtil loadDialog;
    //标签个数大于4时可滑动；将其设为可移动，MODE_SCROLLABLE
    public static final int MOVABLE_COUNT = 4;

    @Override
    public void init() {
        // Kept as the context for dialogs, intents and requests created inside anonymous
        // listeners, where `this` would be the listener.
        mContext = this;
        // Views must be bound before initData sets the title and before initListener registers on
        // them.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_content);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the content is laid out under the status bar and the status bar icons
            // are drawn dark, to suit the white header set just above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initData() {
        tvTitle.setText("综合任务");
        tabs = new ArrayList<>();
        // Tabs and pages exist only after this asynchronous request succeeds; until then the pager
        // has no adapter.
        getTabData();
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Runs when a tab becomes selected. It relies on fragments and cate sharing positions,
            // which holds because initTab creates one fragment per name taken from cate in order.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TaskTabFragment) fragments.get(tab.getPosition())).setTagId("" + cate.get(tab.getPosition()).getCate(),cate.get(tab.getPosition()).getId());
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
                // A missing user record, a null token or an empty token each counts as logged out.
                if (SpConfig.getInstance(mContext).getUserInfo() == null ||
                        SpConfig.getInstance(mContext).getUserInfo().getToken() == null ||
                        SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Category records from the latest successful menu response; stays null if the response
     * carried no data.
     */
    private List<TaskTabInfo.DataBean> cate;

    public void getTabData() {
        // The first call only constructs the dialog and show() runs only on later calls; every
        // callback dismisses it when it is showing.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.get(mContext, CommonWeb.GET_TASK_MENU, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                // Cleared before refilling so a repeated load does not append duplicate titles.
                tabs.clear();
                TaskTabInfo taskTabInfo = new Gson().fromJson(json, TaskTabInfo.class);
                // With no data the title list stays empty and initTab still runs, leaving the
                // pager with zero pages.
                if (taskTabInfo.getData() != null) {
                    cate = taskTabInfo.getData();
                    for (int i = 0; i < cate.size(); i++) {
                        tabs.add(cate.get(i).getName());
                    }
                }
                initTab(tabs);
            }

            // On failure only the dialog is closed; existing tabs and pages are left as they were.
            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onException(String json) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });

    }

    private void initTab(ArrayList<String> tabs) {
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            fragments.add(TaskTabFragment.newInstance(i));
        }
        TitleFragmentPageAdapter adapter = new TitleFragmentPageAdapter(getSupportFragmentManager(), fragments, tabs);
        mViewPager.setAdapter(adapter);
        // The mode follows the tabCount field rather than the list size: with 5 against
        // MOVABLE_COUNT 4, the check 5 <= 4 fails, so the tabs become scrollable.
        mTabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_black));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // setupWithViewPager recreates the tabs from the adapter titles, so the custom views below
        // must be set after it.
        mTabLayout.setupWithViewPager(mViewPager);
        // Each tab gets the item_task_tab layout with its title text; getTabAt(i) finds a tab
        // because the tabs were just created from the same list.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(mContext, R.layout.item_task_tab, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(tabs.get(i));
            tab.setCustomView(view);
        }
    }

    /**
     * Resets to the first category. Moving the pager to page 0 selects tab 0, which fires the
     * selection listener. When page 0 is already current no selection event occurs, so the first
     * page is told directly with "0" and 0.
     */
    public void getData() {
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }else {
            ((TaskTabFragment) fragments.get(0)).setTagId("0",0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }
}
