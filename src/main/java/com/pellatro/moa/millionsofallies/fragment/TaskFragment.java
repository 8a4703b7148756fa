/*
 * Hosts a tabbed task screen. getTabData loads categories from GET_TASK_MENU and initTab builds a
 * "全部任务" tab, followed by one tab per category, each holding a TaskTabFragment in a ViewPager tied
 * to the TabLayout. Selecting a tab passes that tab's category to its fragment through setTagId.
 * GalleryEvent selects a tab from elsewhere, and getData goes back to the first tab. fragments and
 * cate are only set once the category answer has arrived, so tab selection and getData depend on
 * getTabData having succeeded.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.SearchActivity;
import com.pellatro.moa.millionsofallies.adapter.TitleFragmentPageAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GalleryEvent;
import com.pellatro.moa.millionsofallies.entity.TaskTabInfo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskFragment extends Fragment {

    /**
     * Tab count above which the TabLayout scrolls instead of fitting all tabs.
     */
    public static final int MOVABLE_COUNT = 4;
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<String> tabs;
    private ArrayList<Fragment> fragments;
    private int tabCount = 5;
    private DialogUtil loadDialog;
    private TextView tvTitle;
    /**
     * Categories from the server. Tab i, for i above 0, uses cate.get(i - 1), because tab 0 is the
     * added "全部任务" tab.
     */
    private List<TaskTabInfo.DataBean> cate;

    public static TaskFragment newInstance() {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The isRegistered guard avoids a second registration when the view is rebuilt; onDestroy
     * unregisters.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_task, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        initView(view);
        initData(view);
        initListener(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The selection runs 100 ms later through the tab layout's queue. By then bean.getIndex() must
     * name a tab that exists.
     */
    @Subscribe
    public void onEvent(GalleryEvent bean) {
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(bean.getIndex()).select();
            }
        }, 100);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.vp_content);
        view.findViewById(R.id.left_back).setVisibility(View.GONE);

        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);
        // From API 23 the layout extends under the status bar, and the light flag switches to dark
        // status icons so they show against the white head.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * tabs must exist before getTabData, because its success callback clears and fills it.
     */
    private void initData(final View view) {
        tvTitle.setText("综合任务");
        tabs = new ArrayList<>();
        getTabData();
    }

    private void initListener(final View view) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 sends tag "0" and 0. Any other tab sends its category's cate value and id,
                // shifted by one: tab 2 reads cate.get(1).
                if (tab.getPosition() != 0) {
                    ((TaskTabFragment) fragments.get(tab.getPosition())).setTagId(cate.get(tab.getPosition() - 1).getCate() + "", cate.get(tab.getPosition() - 1).getId());
                } else {
                    ((TaskTabFragment) fragments.get(tab.getPosition())).setTagId("0", 0);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Search opens only for a user with a stored, non-empty token; others go to LoginActivity.
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The first call only builds the dialog, and later calls show it. Each callback dismisses it
     * if it is showing.
     */
    public void getTabData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.get(mContext, CommonWeb.GET_TASK_MENU, map, false, new OkGoInterface() {
            @Override
            public void onException(String e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The user may have left the screen before the answer came: it is dropped.
                if (!isAdded()) {
                    return;
                }
                // Clearing first keeps a repeated load from doubling the titles. With no data,
                // only the "全部任务" tab is built, and cate keeps its previous value.
                tabs.clear();
                Gson gson = new Gson();
                TaskTabInfo info = gson.fromJson(body, TaskTabInfo.class);
                tabs.add("全部任务");
                if (info.getData() != null) {
                    cate = info.getData();
                    for (int i = 0; i < cate.size(); i++) {
                        tabs.add(cate.get(i).getName());
                    }
                }
                initTab(tabs);
            }
        });
    }

    /**
     * Each call builds a fresh fragment per title, passing its index, and hands them to a pager
     * adapter on the child fragment manager.
     */
    private void initTab(ArrayList<String> tabs) {
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            fragments.add(TaskTabFragment.newInstance(i));
        }

        TitleFragmentPageAdapter adapter = new TitleFragmentPageAdapter(getChildFragmentManager(), fragments, tabs);
        mViewPager.setAdapter(adapter);

        //设置模式
        mTabLayout.setTabMode(tabCount > MOVABLE_COUNT ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_black));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // setupWithViewPager builds the tabs from the adapter's titles, so the custom views below
        // can only be set after it.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(mContext, R.layout.item_task_tab, null);

            TextView tvTitle = view.findViewById(R.id.tv_title);

            tvTitle.setText(tabs.get(i));

            tab.setCustomView(view);
        }
    }

    /**
     * From another page, selecting page 0 goes through onTabSelected, which resets the first tab.
     * On page 0 already no new selection happens, so the reset is called directly.
     */
    public void getData() {
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        } else {
            ((TaskTabFragment) fragments.get(0)).setTagId("0", 0);
        }
    }
}
