/*
 * Hosts two pages, a game lobby and the games the user has joined, in a ViewPager steered by a
 * TabLayout whose tabs use a custom icon-and-text view. initData builds the tabs and wires one
 * listener each way, so picking a tab moves the pager and swiping the pager selects the matching
 * tab. It then attaches both pages through a child-fragment adapter. initData uses the two views
 * that bindViews looks up.
 */
package app.award;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.ui.adapter.TabPagerAdapter;

import com.valmeren.boxsdk.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends BaseFragment {

    /**
     * TAB_TITLES and tabIcons run in parallel: index i gives the label and icon of tab i, which
     * shows pages.get(i), so all three must keep the same order and length.
     */
    public static final String TAB_TITLES[] = new String[]{"试玩大厅", "我参与的"};
    public static final int tabIcons[] = new int[]{R.drawable.ddd_tab_game_lobby_selector, R.drawable.ddd_tab_game_take_selector};

    /**
     * The last tab the user picked; onTabSelected updates it and initData opens the pager on it.
     */
    public int currentTab = 0;
    public List<BaseFragment> pages = new ArrayList<>();
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void initData() {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View v = LayoutInflater.from(context).inflate(R.layout.ddd_game_tab_layout, null);
            TextView tvTab = v.findViewById(R.id.tab_tv);
            ImageView ivTab = v.findViewById(R.id.tab_iv);
            ivTab.setImageResource(tabIcons[i]);
            tvTab.setText(TAB_TITLES[i]);
            // Only the first tab starts selected, matching TabLayout, which selects the first tab
            // added to an empty strip.
            tvTab.setSelected(i == 0);
            ivTab.setSelected(i == 0);
            tab.setCustomView(v);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                viewPager.setCurrentItem(pos, false);
                currentTab = pos;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab selectTab = tabLayout.getTabAt(position);
                // This runs onTabSelected above, which asks the pager for the page it already
                // shows, so tabs and pages stay in step.
                selectTab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pages.add(new GameLobbyFragment());
        pages.add(new GameTakeFragment());
        // The pages belong to this fragment and go with it; they open screens through its manager.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), pages);
        // A limit equal to the page count (2 here) keeps both pages' views alive while the other
        // one is shown.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(adapter);
        // Set after the adapter, since the pager has no pages to move to before then.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void bindViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_game_list_frg;
    }

}
