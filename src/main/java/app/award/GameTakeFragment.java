/*
 * Shows the user's join records split across category tabs, a four-column grid of recommended
 * games taken from AppConfig.gameList, and the coin total with its unit. initData wires the views,
 * creates a WalletPresenter and a JoinRecordPresenter, and starts loadJoinRecords. showTakes then
 * builds the tabs from a list of TakeBean and shows the first category. The wallet side only
 * updates the coin label: reloadWallet starts loadWallet, showWallet rereads the total from
 * AppConfig, and onRecordsReady cancels pending wallet requests. onDestroy cancels both
 * presenters' requests by tag.
 */
package app.award;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reward.JoinRecordContract;
import app.reward.JoinRecordPresenter;
import app.reward.JoinRecordView;
import app.reward.WalletPresenter;
import app.reward.WalletView;
import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.net.http.ApiClient;
import app.ui.adapter.GameTakeAdapter;
import app.ui.adapter.RecommendAdapter;
import app.ui.decoration.DividerItemDecoration;
import app.ui.decoration.GridSpaceDecoration;
import app.ui.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.TakeBean;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.SmartRefreshView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class GameTakeFragment extends BaseFragment implements View.OnClickListener, JoinRecordView, WalletView {

    public DddTitleBar titleBar;
    public SmartRefreshView refreshView;
    public TextView gainView;
    public LoadRetryView loadRetryView;
    public RecyclerView recommendList;
    public TabLayout categoryTabs;
    public RecyclerView dataList;
    public EmptyView emptyView;

    public RecommendAdapter recommendAdapter;
    public GameTakeAdapter adapter;
    public JoinRecordContract presenter;
    public WalletPresenter walletPresenter;

    public List<TakeBean> categories;
    public int selectedCategory = 0;
    /**
     * Stays true until the user pulls to refresh; after that each result shows a toast and ends
     * the refresh animation instead of hiding the load view.
     */
    public boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.ddd_game_take_frg;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void bindViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        gainView = view.findViewById(R.id.gain_tv);
        loadRetryView = view.findViewById(R.id.load_view);
        refreshView = view.findViewById(R.id.refresh_view);
        categoryTabs = view.findViewById(R.id.tab_layout);
        dataList = view.findViewById(R.id.data_rv);
        emptyView = view.findViewById(R.id.empty_view);
        recommendList = view.findViewById(R.id.recommend_rv);
    }

    @Override
    public void initData() {
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Marks the following results as refreshes, so showTakes ends this pull animation.
                firstLoad = false;
                ((JoinRecordPresenter) presenter).loadJoinRecords();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration divider = new DividerItemDecoration(context, 0);
        dataList.addItemDecoration(divider);
        dataList.setLayoutManager(layoutManager);
        emptyView.setDataView(dataList);
        adapter = new GameTakeAdapter(context);
        // Stays empty until showTakes supplies the first category.
        adapter.items = null;
        dataList.setAdapter(adapter);
        adapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list the adapter holds at click time, which is the selected
                // category's records; that record's advertId is passed as "id" to the detail
                // screen.
                String gameId = adapter.items.get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameId);
                GameDetailFragment detailFragment = new GameDetailFragment();
                detailFragment.setArguments(bundle);
                // Uses the parent fragment's manager, so the detail screen goes into that
                // manager's content_frg rather than into this page's pager.
                DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), detailFragment, R.id.content_frg);
            }
        };

        // Shows the total already held in AppConfig at once; showWallet rewrites it the same way
        // after a wallet load.
        gainView.setText(AppConfig.getConfig().getTotalCoin() + AppConfig.getConfig().getUnit());
        GridLayoutManager gridManager = new GridLayoutManager(context, 4);
        // 10 dp converted to pixels and used for both spacings of the grid.
        int spanSpace = DeviceUtils.dipToPixels(context, 10.0f);
        GridSpaceDecoration gridDecoration = new GridSpaceDecoration(spanSpace, spanSpace);
        recommendList.addItemDecoration(gridDecoration);
        recommendList.setLayoutManager(gridManager);
        recommendAdapter = new RecommendAdapter(context);
        // The adapter holds the AppConfig.gameList list itself, not a copy made here.
        recommendAdapter.items = AppConfig.gameList;
        recommendList.setAdapter(recommendAdapter);
        recommendAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the shared AppConfig.gameList at click time, so it sees any change made to
                // that list after the grid was set up.
                String gameId = recommendAdapter.items.get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameId);
                GameDetailFragment detailFragment = new GameDetailFragment();
                detailFragment.setArguments(bundle);
                DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), detailFragment, R.id.content_frg);
            }
        };
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String tag) {
                // Only action 3 is handled, and it opens the award record screen; every other
                // action is ignored.
                if (action == 3) {
                    AwardRecordFragment recordFragment = new AwardRecordFragment();
                    DeviceUtils.replaceFragment(getParentFragment().getFragmentManager(), recordFragment, R.id.content_frg);
                }
            }
        });
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedCategory = tab.getPosition();
                // Relies on showTakes having stored categories before any tab exists.
                adapter.items = categories.get(selectedCategory).getJoinRecordVoList();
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
        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state again and repeats the request; firstLoad keeps its
                // current value.
                loadRetryView.showLoadView();
                ((JoinRecordPresenter) presenter).loadJoinRecords();
            }
        });

        // The wallet presenter is created before the join-record request starts, because
        // reloadWallet calls it.
        walletPresenter = new WalletPresenter(this);
        presenter = new JoinRecordPresenter(this);
        loadRetryView.showLoadView();
        ((JoinRecordPresenter) presenter).loadJoinRecords();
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

    /**
     * Required by View.OnClickListener; nothing in this class registers the fragment as a click
     * listener, so the method does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    public void showTakes(List<TakeBean> data) {
        if (firstLoad) {
            loadRetryView.setVisibility(View.GONE);
        } else {
            showToast("刷新成功");
            refreshView.finishRefreshWithDelay();
        }
        // Stored before the tabs are added, because adding the first tab to the emptied strip
        // selects it and runs onTabSelected, which reads categories.
        categories = data;
        categoryTabs.removeAllTabs();
        for (int i = 0; i < categories.size(); i++) {
            categoryTabs.addTab(categoryTabs.newTab().setText(categories.get(i).getCategoryName()));
        }
        // More than four tabs scroll and are centred; four or fewer fill the width.
        if (categoryTabs.getTabCount() > 4) {
            categoryTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            categoryTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            categoryTabs.setTabMode(TabLayout.MODE_FIXED);
            categoryTabs.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // An empty category list empties the list and shows the empty state.
        adapter.items = categories.size() > 0 ? categories.get(0).getJoinRecordVoList() : null;
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getViewContext() {
        return context;
    }

    @Override
    public void reloadWallet() {
        // Only starts the load; the label changes when showWallet is called.
        walletPresenter.loadWallet();
    }

    @Override
    public void showWalletError() {

    }

    @Override
    public void showWallet() {
        // The total and unit are reread from AppConfig, not taken from an argument.
        gainView.setText(AppConfig.getConfig().getTotalCoin() + AppConfig.getConfig().getUnit());
    }

    @Override
    public void onRecordsReady() {
        // Cancels any wallet request still pending under the wallet presenter's tag once the
        // records are in.
        if (walletPresenter != null) {
            ApiClient.cancelByTag(walletPresenter.tag);
        }
    }

    @Override
    public void onDestroy() {
        // Both presenters' pending requests are cancelled by tag before the fragment is destroyed.
        if (presenter != null) {
            ApiClient.cancelByTag(((JoinRecordPresenter) presenter).tag);
        }
        if (walletPresenter != null) {
            ApiClient.cancelByTag(walletPresenter.tag);
        }
        super.onDestroy();
    }
}
