/*
 * Lists the user's withdrawal records, with pull-to-refresh and load-more paging by cursor.
 * Refresh resets lastRecordId to "0", and load-more sets it to the id of the last shown record.
 * Either way, the presenter is asked for records after that cursor. onRecordsLoaded replaces the
 * list when the cursor is "0" and appends otherwise. The adapter shares the records list, so both
 * paths show up directly. A page shorter than the page size turns load-more off until the next
 * refresh.
 */
package app.award;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.reward.WithdrawRecordContract;
import app.reward.WithdrawRecordPresenter;
import app.reward.WithdrawRecordView;
import app.ui.adapter.WithdrawRecordAdapter;
import app.ui.decoration.DividerItemDecoration;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.PageBean;
import com.valmeren.boxsdk.bean.WithdrawRecordBean;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.SmartRefreshView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordFragment extends BaseFragment implements WithdrawRecordView {
    public DddTitleBar titleBar;
    public SmartRefreshView refreshView;
    public EmptyView emptyView;
    public RecyclerView recordList;

    public WithdrawRecordAdapter recordAdapter;
    public WithdrawRecordContract presenter;

    /**
     * The same list object is handed to the adapter, so clearing or adding here changes what the
     * list shows.
     */
    public List<WithdrawRecordBean> records = new ArrayList<>();
    /**
     * "0" marks a first-page request, and onRecordsLoaded reads it to decide between replacing and
     * appending.
     */
    public String lastRecordId = "0";

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_withdraw_record_frg;
    }

    @Override
    public void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        refreshView = rootView.findViewById(R.id.refresh_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        recordList = rootView.findViewById(R.id.data_rv);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        recordList.addItemDecoration(itemDecoration);
        recordList.setLayoutManager(layoutManager);
        // The empty view switches between this list and its empty state in updateEmptyState.
        emptyView.setDataView(recordList);

        recordAdapter = new WithdrawRecordAdapter(context);
        recordAdapter.records = records;
        recordList.setAdapter(recordAdapter);

        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View titleView, int action, String extra) {
                if (action == 2) {
                    goBack();
                }
            }
        });

        refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cursor is the id of the last record already shown; with none shown (the first
                // page failed), "0" asks for the first page.
                lastRecordId = records.isEmpty() ? "0" : records.get(records.size() - 1).getRecordId();
                ((WithdrawRecordPresenter) presenter).loadWithdrawRecord(lastRecordId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                lastRecordId = "0";
                // Turns load-more back on, because a short page may have turned it off.
                refreshView.setEnableLoadMore(true);
                ((WithdrawRecordPresenter) presenter).loadWithdrawRecord(lastRecordId);
            }
        });

        presenter = new WithdrawRecordPresenter(this);
        // The first load goes through the refresh path, so lastRecordId is "0" for it.
        refreshView.autoRefresh();
    }

    public final void updateEmptyState() {
        // A null or empty list shows the empty state; anything else shows the list.
        boolean isEmpty = recordAdapter.records == null || recordAdapter.records.isEmpty();
        if (isEmpty) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }

    public void onRecordsLoaded(PageBean<WithdrawRecordBean> data) {
        refreshView.finishRefreshWithDelay();
        // For example, with a page size of 10 and 7 rows returned, there are no further pages, so
        // load-more is disabled.
        if (data.getSize() < data.getPageSize()) {
            refreshView.setEnableLoadMore(false);
        }

        // Relies on lastRecordId still holding the cursor of the request being answered.
        if ("0".equals(lastRecordId)) {
            records.clear();
        }

        // Rows are added after any clear, so a refresh leaves exactly the new page.
        records.addAll(data.getRows());

        updateEmptyState();
        recordAdapter.notifyDataSetChanged();
    }
}
