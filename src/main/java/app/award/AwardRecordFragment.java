/*
 * Shows a title bar above a two-tab pager of award records, with one page per record type.
 * initViews builds two AwardRecordTabFragment pages whose "type" arguments "1" and "2" pair by
 * index with TAB_TITLES. It hands them to TabPagerAdapter under the child fragment manager and
 * opens the page at currentTab.
 */
package app.award;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;
import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.TabPagerAdapter;
import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励记录的 Fragment
 *
 */
public class AwardRecordFragment extends BaseFragment {

    public DddTitleBar titleBar;
    public TabLayout   tabLayout;
    public ViewPager   viewPager;

    public int  currentTab    = 0;
    public List<BaseFragment> fragments  = new ArrayList<>();
    public final static String[] TAB_TITLES = new String[]{"任务奖励", "每日奖励"};

    @Override
    public int getLayoutId() {
        return R.layout.ddd_award_record_frg;
    }

    @Override
    public void findViews(View root) {
        titleBar = root.findViewById(R.id.title_bar);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
    }

    @Override
    public void initViews() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String extra){
                // Title-bar action 2 closes this screen, and every other action is ignored.
                if (action == 2) {  // 返回
                    finish();
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        BaseFragment fragment = new AwardRecordTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new AwardRecordTabFragment();
        bundle = new Bundle();
        bundle.putString("type", "2");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        // The child fragment manager makes the pages children of this fragment instead of the host
        // activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        adapter.titles = TAB_TITLES;
        // With two pages, a limit of 2 keeps both pages alive beside the visible one, so neither
        // is torn down when the other is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public boolean lazyLoad() {
        return false;
    }

}
