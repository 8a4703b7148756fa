/*
 * Shows one paged list of award records of the type given in the "type" argument, fetched through
 * RewardRecordPresenter with pull-to-refresh and load-more. lastRecordId is the paging cursor. "0"
 * marks a first page, so showRecords replaces the list instead of appending to it. Any other value
 * asks for the page after that record. records is the single list shared with the adapter, and
 * EmptyView switches between the list and an empty state after each result or failure.
 */
package app.award;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AwardRecordBean;
import com.valmeren.boxsdk.bean.PageBean;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.SmartRefreshView;

import app.ui.adapter.AwardRecordAdapter;
import app.reward.RewardRecordContract;
import app.reward.RewardRecordPresenter;
import app.reward.RewardRecordView;
import app.base.BaseFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.ui.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AwardRecordTabFragment extends BaseFragment implements RewardRecordView {

    public SmartRefreshView refreshLayout;
    public RecyclerView recyclerView;
    public EmptyView emptyView;

    public AwardRecordAdapter adapter;
    public RewardRecordContract presenter;

    public List<AwardRecordBean> records = new ArrayList<>();
    public String       type;
    /**
     * "0" means no cursor, so the next result is handled as a first page.
     */
    public String       lastRecordId = "0";

    @Override
    public int getLayoutId() {
        return R.layout.ddd_award_record_tab_frg;
    }

    @Override
    public void findViews(@NonNull View root) {
        refreshLayout = root.findViewById(R.id.refresh_view);
        emptyView = root.findViewById(R.id.empty_view);
        recyclerView = root.findViewById(R.id.data_rv);
    }

    @Override
    public void readArguments() {
        // AwardRecordFragment sets this to "1" or "2" and passes it unchanged to every fetch.
        type = getArguments().getString("type");
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration decoration = new DividerItemDecoration(context, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        // Lets EmptyView swap the RecyclerView against its empty state in refreshEmptyState.
        emptyView.setDataView(recyclerView);

        adapter = new AwardRecordAdapter(context);
        // The adapter holds this same list object, so showRecords changes records in place and
        // then only needs notifyDataSetChanged.
        adapter.records = records;
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page starts after the id of the last loaded record; with none loaded (the
                // first page failed), "0" asks for the first page.
                lastRecordId = records.isEmpty() ? "0" : records.get(records.size() - 1).getRecordId();
                ((RewardRecordPresenter) presenter).fetchRecords(type, lastRecordId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                lastRecordId = "0";
                // A short page may have turned load-more off, and a refresh starts paging over, so
                // it is turned back on.
                AwardRecordTabFragment.this.refreshLayout.setEnableLoadMore(true);
                ((RewardRecordPresenter) presenter).fetchRecords(type, lastRecordId);
            }
        });

        // The presenter is created before autoRefresh so that it exists when the refresh callback
        // calls fetchRecords.
        presenter = new RewardRecordPresenter(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public boolean lazyLoad() {
        return false;
    }


    @Override
    public Context getViewContext() {
        return context;
    }

    @Override
    public void showRecords(PageBean<AwardRecordBean> pageBean) {
        refreshLayout.finishRefreshWithDelay();
        // A page shorter than the page size is the last one: for example, 7 rows with a page size
        // of 20 turn load-more off.
        if (pageBean.getSize() < pageBean.getPageSize()) {
            refreshLayout.setEnableLoadMore(false);
        }

        // Cursor "0" means the page came from a refresh, so the old rows are dropped before the
        // new ones are added.
        if ("0".equals(lastRecordId)) {
            records.clear();
        }
        records.addAll(pageBean.getRows());
        refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // On failure the list keeps its rows; only the spinner stops and the empty state is
        // checked again.
        refreshLayout.finishRefreshWithDelay();
        refreshEmptyState();
    }

    public final void refreshEmptyState() {
        List<AwardRecordBean> adapterRecords = adapter.records;
        if (adapterRecords == null || adapterRecords.isEmpty()) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }
}
