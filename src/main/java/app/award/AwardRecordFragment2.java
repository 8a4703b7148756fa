/*
 * Shows the wallet balance and a list of reward records. On start it loads the wallet first, and
 * showWallet then starts the fetch for the first page of records. A failure at either step leads
 * to the retry view. The title bar's actions either go back or open the withdraw page. The records
 * list is filled in place and redrawn through the adapter, which holds the same list.
 */
package app.award;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reward.RewardRecordContract;
import app.reward.RewardRecordPresenter;
import app.reward.RewardRecordView;
import app.reward.WalletPresenter;
import app.reward.WalletView;
import app.ui.adapter.AwardRecordAdapter;

import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.util.DeviceUtils;
import app.ui.decoration.DividerItemDecoration;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AwardRecordBean;
import com.valmeren.boxsdk.bean.PageBean;
import com.valmeren.boxsdk.views.EmptyView;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.SmartRefreshView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the wallet first and then the first page of reward records. walletLoaded records that the
 * wallet step succeeded, so Retry repeats only the step that failed.
 */
public class AwardRecordFragment2 extends BaseFragment implements View.OnClickListener, WalletView, RewardRecordView {

    public DddTitleBar titleBar;
    public LoadRetryView loadView;
    public TextView moneyLabel;
    public TextView moneyText;
    public SmartRefreshView refreshView;
    public EmptyView emptyView;
    public RecyclerView recyclerView;

    public AwardRecordAdapter adapter;
    /**
     * Holds the rows built from each page. It is cleared first only when pageIndex is "0", so any
     * other page index appends to the rows already there.
     */
    public List<AwardRecordBean> records = new ArrayList<>();

    public RewardRecordContract presenter;
    public WalletPresenter walletPresenter;
    /**
     * Nothing in this class changes this value. So each showRecords call replaces the list rather
     * than adding to it, and both fetches and retries ask for this same page.
     */
    public String pageIndex = "0";

    public boolean walletLoaded = false;

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_mine_frg;
    }

    @Override
    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        loadView = view.findViewById(R.id.load_view);
        moneyLabel = view.findViewById(R.id.money_label_tv);
        moneyText = view.findViewById(R.id.money_tv);
        refreshView = view.findViewById(R.id.refresh_view);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.data_rv);
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String text) {
                // Action 2 leaves the page. Action 3 puts a WithdrawFragment in content_frg in
                // place of this page.
                if (action == 2) {
                    popBack();
                } else if (action == 3) {
                    WithdrawFragment withdrawFragment = new WithdrawFragment();
                    DeviceUtils.replaceFragment(getFragmentManager(), withdrawFragment, R.id.content_frg);
                }
            }
        });

        // Builds a label such as 当前U：（100U=1元）, shown here with rate 100 and unit U. The opening
        // full-width bracket is added in the next line and the closing one here.
        String rateString = AppConfig.getConfig().getRateExchange() + AppConfig.getConfig().getUnit() + "=1元）";
        moneyLabel.setText("当前" + AppConfig.getConfig().getUnit() + "：（" + rateString);
        loadView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadView.showLoadView();
                // Once showWallet has set walletLoaded, a retry fetches records again instead of
                // reloading the wallet.
                if (walletLoaded) {
                    ((RewardRecordPresenter) presenter).fetchRecords("1", pageIndex);
                } else {
                    walletPresenter.loadWallet();
                }
            }
        });
        // Pull-to-refresh is turned off. Load-more stays on until showRecords gets a page shorter
        // than the page size.
        refreshView.setEnableRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        emptyView.setDataView(recyclerView);
        adapter = new AwardRecordAdapter(activity);
        // The adapter shares the records list. Changing records and then calling
        // notifyDataSetChanged updates the rows, and adapter.records always shows the same contents
        // as records.
        adapter.records = records;
        recyclerView.setAdapter(adapter);
        // The presenters are made only after the adapter and list are wired, so their callbacks
        // find the views ready.
        presenter = new RewardRecordPresenter(this);
        walletPresenter = new WalletPresenter(this);
        // The loader stays up until showWallet chains the records fetch, or until an error
        // callback turns it into the retry view.
        loadView.showLoadView();
        walletPresenter.loadWallet();
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void showWalletError() {
        // walletLoaded stays false here, so a retry loads the wallet again.
        loadView.showRetryView();
    }

    @Override
    public void showRecords(PageBean<AwardRecordBean> pageBean) {
        loadView.setVisibility(View.GONE);
        // With pageSize 20, a page of 7 rows turns off load-more. A page of exactly 20 leaves it
        // on.
        if (pageBean.getSize() < pageBean.getPageSize()) {
            refreshView.setEnableLoadMore(false);
        }
        if ("0".equals(pageIndex)) {
            records.clear();
        }
        records.addAll(pageBean.getRows());
        // adapter.records is the same list as records, so this check sees the rows just merged in.
        List<AwardRecordBean> items = adapter.records;
        if (items == null || items.isEmpty()) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showWallet() {
        moneyText.setText(AppConfig.getConfig().getAvailableCoin());
        // The flag is set before the fetch, so if the fetch fails, Retry repeats only the records
        // request.
        walletLoaded = true;
        ((RewardRecordPresenter) presenter).fetchRecords("1", pageIndex);
    }

    @Override
    public void showError() {
        // A records fetch failed after the wallet loaded. Retry then takes the records branch.
        loadView.showRetryView();
    }

    @Override
    public void onClick(View v) {

    }
}
