/*
 * Shows a game lobby with two banner images, a row of category tabs and, below them, the games of
 * the selected category, plus pull-to-refresh and a retry view. initData wires the views and
 * listeners, creates a GameHallPresenter and starts loadGameHall; showLobby then fills banners,
 * tabs and list from a LobbyBean. categories holds the last loaded lobby and backs both tab
 * switching and search, while banners backs the two banner clicks. Game items, banners and search
 * open their target screen in the parent fragment's manager.
 */
package app.award;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reward.GameHallContract;
import app.reward.GameHallPresenter;
import app.reward.GameHallView;
import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import com.bumptech.glide.Glide;
import app.net.http.ApiClient;
import app.ui.adapter.GameLobbyAdapter;
import app.ui.decoration.DividerItemDecoration;
import app.box.core.common.ClickFilter;
import app.ui.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AdvertBean;
import com.valmeren.boxsdk.bean.LobbyBean;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.SmartRefreshView;
import com.valmeren.boxsdk.views.roundedimageview.RoundedImageView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GameLobbyFragment extends BaseFragment implements GameHallView, View.OnClickListener {

    public DddTitleBar titleBar;
    public LoadRetryView loadRetryView;
    public SmartRefreshView refreshView;
    public TextView searchView;
    public RoundedImageView ad1View;
    public RoundedImageView ad2View;
    public TabLayout categoryTabs;
    public RecyclerView dataList;
    public EmptyView emptyView;
    public GameLobbyAdapter adapter;
    public int selectedCategory = 0;
    /**
     * Stays true until the user pulls to refresh; until then showLobby hides the load view, and
     * afterwards it toasts and ends the refresh animation instead. A retry does not reset it.
     */
    public boolean firstLoad = true;

    public List<LobbyBean.CategoryData> categories;
    public List<AdvertBean> banners;
    public GameHallContract presenter;

    @Override
    public int getLayoutId() {
        return R.layout.ddd_game_lobby_frg;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void bindViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        loadRetryView = view.findViewById(R.id.load_view);
        refreshView = view.findViewById(R.id.refresh_view);
        searchView = view.findViewById(R.id.search_tv);
        ad1View = view.findViewById(R.id.ad1_iv);
        ad2View = view.findViewById(R.id.ad2_iv);
        categoryTabs = view.findViewById(R.id.tab_layout);
        dataList = view.findViewById(R.id.data_rv);
        emptyView = view.findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Marks the following results as refreshes, so showLobby ends this pull animation.
                firstLoad = false;
                ((GameHallPresenter) presenter).loadGameHall();
            }
        });

        // Height follows width through a fixed ratio, so both banners keep the same shape.
        ad1View.setAspect(RoundedImageView.AspectMode.WIDTH, 1.5315f);
        ad2View.setAspect(RoundedImageView.AspectMode.WIDTH, 1.5315f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration divider = new DividerItemDecoration(context, 0);
        dataList.addItemDecoration(divider);
        dataList.setLayoutManager(layoutManager);
        emptyView.setDataView(dataList);
        adapter = new GameLobbyAdapter(context);
        // There are no items until showLobby supplies the first category.
        adapter.items = null;
        dataList.setAdapter(adapter);
        // Stays hidden until showLobby finds the withdraw option enabled in AppConfig.
        titleBar.getRightTextView().setVisibility(View.GONE);
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String tag) {
                // Action 2 goes back and action 3 opens the withdraw screen; any other action is
                // ignored.
                if (action == 2) {
                    goBack();
                } else if (action == 3) {
                    WithdrawFragment frg = new WithdrawFragment();
                    // Uses the parent fragment's manager, so the new screen goes into that
                    // manager's content_frg rather than into this page's pager.
                    DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), frg, R.id.content_frg);
                }
            }
        });
        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state again before retrying; firstLoad keeps its current
                // value.
                loadRetryView.showLoadView();
                ((GameHallPresenter) presenter).loadGameHall();
            }
        });
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedCategory = tab.getPosition();
                // Reads categories, so it relies on showLobby having stored the list before any
                // tab exists.
                adapter.items = categories.get(selectedCategory).getAdvertList();
                updateEmptyState();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list the adapter holds at click time, which is the selected
                // category's games.
                String gameId = adapter.items.get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameId);
                GameDetailFragment detailFragment = new GameDetailFragment();
                detailFragment.setArguments(bundle);
                DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), detailFragment, R.id.content_frg);
            }
        };
        searchView.setOnClickListener(this);

        // Created just before the first request, so the refresh and retry listeners above, which
        // cast and use it, run only once it is set.
        presenter = new GameHallPresenter(this);
        loadRetryView.showLoadView();
        ((GameHallPresenter) presenter).loadGameHall();
    }

    /**
     * Builds a SearchFragment over every game in the loaded lobby, keeping each advertId once in
     * first-seen order across categories. For example, a game listed in categories 0 and 2 is
     * taken from category 0 only. Null categories and null game lists are skipped, and with no
     * lobby loaded no games are added.
     */
    private void openSearch() {
        SearchFragment frg = new SearchFragment();
        if (categories != null && !categories.isEmpty()) {
            // Collect each game once across all categories
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                LobbyBean.CategoryData category = categories.get(i);
                if (category == null || category.getAdvertList() == null) {
                    continue;
                }
                for (int j = 0; j < category.getAdvertList().size(); j++) {
                    String gameId = category.getAdvertList().get(j).getAdvertId();
                    // keys is a list, so each check scans all the ids seen so far.
                    if (!keys.contains(gameId)) {
                        keys.add(gameId);
                        frg.allGames.add(category.getAdvertList().get(j));
                    }
                }
            }
        }
        DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), frg, R.id.content_frg);
    }

    /**
     * A null or empty list shows the empty view; anything else shows dataList.
     */
    public final void updateEmptyState() {
        boolean emptyData = adapter.items == null || adapter.items.isEmpty();
        if (emptyData) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }

    public void showLobby(LobbyBean lobby) {
        if (firstLoad) {
            loadRetryView.setVisibility(View.GONE);
        } else {
            showToast("刷新成功");
            refreshView.finishRefreshWithDelay();
        }
        // Any non-zero getIsMSys value shows the title bar's right text; zero hides it again on a
        // later load.
        boolean hasWithdraw = AppConfig.getConfig().getIsMSys() != 0;
        titleBar.getRightTextView().setVisibility(hasWithdraw ? View.VISIBLE : View.GONE);
        banners = lobby.getAdSpaces();
        // Banners are used only when at least two arrive; with fewer, the images and click
        // listeners stay as they were. An empty image URL also leaves that view unchanged.
        if (banners != null && banners.size() >= 2) {
            if (!TextUtils.isEmpty(banners.get(0).getImg())) {
                Glide.with(getContext())
                        .load(banners.get(0).getImg())
                        .placeholder(R.drawable.ddd_icon_main_banner_def)
                        .error(R.drawable.ddd_icon_main_banner_def)
                        .into(ad1View);
            }
            if (!TextUtils.isEmpty(banners.get(1).getImg())) {
                Glide.with(getContext())
                        .load(banners.get(1).getImg())
                        .placeholder(R.drawable.ddd_icon_main_banner_def)
                        .error(R.drawable.ddd_icon_main_banner_def)
                        .into(ad2View);
            }
            ad1View.setOnClickListener(this);
            ad2View.setOnClickListener(this);
        }
        // Stored before the tabs are added, because adding the first tab to the emptied strip
        // selects it and runs onTabSelected, which reads categories.
        categories = lobby.getCategoryList();
        categoryTabs.removeAllTabs();
        for (int i = 0; i < categories.size(); i++) {
            categoryTabs.addTab(categoryTabs.newTab().setText(categories.get(i).getCategoryName()));
        }
        // More than four tabs, for example five categories, scroll and are centred; four or fewer
        // share the full width.
        if (categoryTabs.getTabCount() > 4) {
            categoryTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            categoryTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            categoryTabs.setTabMode(TabLayout.MODE_FIXED);
            categoryTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // An empty category list empties the list and shows the empty state.
        adapter.items = categories.size() > 0 ? categories.get(0).getAdvertList() : null;
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickFilter rejects are ignored.
        if (!ClickFilter.isAllowed(view)) {
            return;
        }
        if (view == searchView) {
            openSearch();
        } else if (view == ad1View) {
            // banners is replaced on every load, so its size is checked again at click time.
            if (banners == null || banners.size() <= 0) {
                return;
            }
            AdvertBean advert = banners.get(0);
            openAdvert(advert);
        } else if (view == ad2View) {
            if (banners == null || banners.size() <= 1) {
                return;
            }
            AdvertBean advert = banners.get(1);
            openAdvert(advert);
        }
    }

    /**
     * Dispatches on the ad space type: daily_welfare opens the welfare screen, app_page opens the
     * game detail for advertId (showing a toast when it is empty), and h5_page opens jumpUrl in a
     * browser. Any other type, or a null advert, does nothing.
     */
    public final void openAdvert(AdvertBean advert) {
        if (advert == null) {
            return;
        }
        if ("daily_welfare".equals(advert.getAdSpaceType())) {
            WelfareFragment frg = new WelfareFragment();
            DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), frg, R.id.content_frg);
        } else if ("app_page".equals(advert.getAdSpaceType())) {
            String gameId = advert.getAdvertId();
            if (TextUtils.isEmpty(gameId)) {
                showToast("数据异常");
                return;
            }
            Bundle args = new Bundle();
            args.putString("id", gameId);
            GameDetailFragment detailFragment = new GameDetailFragment();
            detailFragment.setArguments(args);
            DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), detailFragment, R.id.content_frg);
        } else if ("h5_page".equals(advert.getAdSpaceType())) {
            DeviceUtils.openBrowser(context, advert.getJumpUrl());
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Cancels lobby requests still pending under the presenter's tag before the fragment
            // is destroyed.
            ApiClient.cancelByTag(((GameHallPresenter) presenter).tag);
        }
        super.onDestroy();
    }
}
