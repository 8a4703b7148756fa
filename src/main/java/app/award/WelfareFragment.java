/*
 * Shows the welfare screen: a banner advert, a three-column grid of timed red-packet tasks and a
 * list of daily tasks, all read from one WelfareBean. initData wires the views and starts
 * loadWelfare on a WelfarePresenter. showWelfare stores the bean and gives each adapter its list.
 * Tapping a task saves its position and the list it came from, then asks the presenter to claim
 * it; onTaskRewarded uses that saved state to mark the item and open a red-packet dialog. The
 * banner and the dialog both route through handleAdvertClick, which opens an in-app detail page or
 * a browser link.
 */
package app.award;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.box.core.common.ClickFilter;
import com.bumptech.glide.Glide;
import app.net.http.ApiClient;
import app.reward.WelfareContract;
import app.reward.WelfarePresenter;
import app.reward.WelfareView;
import app.ui.adapter.WelfareDayTaskAdapter;
import app.ui.adapter.WelfareTimerTaskAdapter;
import app.ui.decoration.DividerItemDecoration;
import app.ui.decoration.GridSpaceDecoration;
import app.box.sdk.widget.dialog.DialogClickListener;
import app.box.core.ui.dialog.RedPacketDialog;
import app.ui.listener.OnItemClickListener;
import app.util.DeviceUtils;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AdvertBean;
import com.valmeren.boxsdk.bean.WelfareBean;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.roundedimageview.RoundedImageView;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;

public class WelfareFragment extends BaseFragment
        implements View.OnClickListener, WelfareView {
    public RecyclerView dayTaskList;
    public RoundedImageView adImage;
    public RecyclerView timerTaskList;
    public DddTitleBar titleBar;
    public LoadRetryView loadRetryView;

    public WelfareContract presenter;
    public WelfareTimerTaskAdapter redTaskAdapter;
    public WelfareDayTaskAdapter taskAdapter;

    /**
     * Set on each task tap and read in onTaskRewarded: true means the daily list, false the timed
     * grid.
     */
    public boolean isTaskList = false;
    /**
     * Stays -1 until the first task tap; it indexes whichever list isTaskList names.
     */
    public int clickedPosition = -1;
    /**
     * Null until showWelfare runs; the banner click, both item listeners and the dialog all read
     * from it.
     */
    public WelfareBean welfare;

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ddd_welfare_frg;
    }

    @Override
    public void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        loadRetryView = rootView.findViewById(R.id.load_view);
        timerTaskList = rootView.findViewById(R.id.timer_task_rv);
        adImage = rootView.findViewById(R.id.ad_iv);
        dayTaskList = rootView.findViewById(R.id.day_task_rv);
    }

    @Override
    public void onClick(View v) {
        // ClickFilter decides whether this click goes through; a rejected click is dropped.
        if (!ClickFilter.isAllowed(v)) {
            return;
        }

        if (v == adImage) {
            // With no banner advert in the bean, a tap on the image does nothing.
            if (welfare.getAdvertSpace() == null) {
                return;
            }

            handleAdvertClick(welfare.getAdvertSpace());
        }
    }

    @Override
    public void initData() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View titleView, int action, String extra) {
                // Action 2 from the title bar goes back; other actions are ignored.
                if (action == 2) {
                    goBack();
                }
            }
        });

        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and repeats the same load as the first one.
                loadRetryView.showLoadView();
                ((WelfarePresenter) presenter).loadWelfare();
            }
        });

        adImage.setAspect(RoundedImageView.AspectMode.WIDTH, 3.8888f);
        adImage.setOnClickListener(this);

        // Three columns, with 10 dp converted to pixels and used for both spacing values of the
        // grid decoration.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        int spaceSize = DeviceUtils.dipToPixels(context, 10.0f);
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(spaceSize, spaceSize);
        timerTaskList.addItemDecoration(gridSpaceDecoration);
        timerTaskList.setLayoutManager(manager);
        redTaskAdapter = new WelfareTimerTaskAdapter(context);
        timerTaskList.setAdapter(redTaskAdapter);
        // The position and the list flag are saved before the claim request, because
        // onTaskRewarded reads both to find the item it must mark.
        redTaskAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                showLoading("领取中...");
                clickedPosition = pos;
                // pos indexes red_activity, the same list this adapter was given in showWelfare.
                String taskId = welfare.getRed_activity().get(pos).getActivityId();
                isTaskList = false;
                ((WelfarePresenter) presenter).receiveReward(taskId);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        dayTaskList.addItemDecoration(itemDecoration);
        dayTaskList.setLayoutManager(layoutManager);
        taskAdapter = new WelfareDayTaskAdapter(context);
        dayTaskList.setAdapter(taskAdapter);
        // Same flow as the timed grid, but it reads task_activity and sets isTaskList to true.
        taskAdapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                showLoading("领取中...");
                clickedPosition = pos;
                String taskId = welfare.getTask_activity().get(pos).getActivityId();
                isTaskList = true;
                ((WelfarePresenter) presenter).receiveReward(taskId);
            }
        };

        // The presenter is created only after both adapters and listeners are wired, then the
        // first load starts with the loading view shown.
        presenter = new WelfarePresenter(this);
        loadRetryView.showLoadView();
        ((WelfarePresenter) presenter).loadWelfare();
    }

    /**
     * Hides the progress shown at tap time, gives the claimed item status 2 in the list isTaskList
     * names, then refreshes that adapter. For example, tapping the third daily task sets
     * clickedPosition to 2 and isTaskList to true, so task_activity item 2 gets status 2.
     */
    public void onTaskRewarded(String amount) {
        hideProgress();

        RecyclerView.Adapter adapter;
        if (isTaskList) {
            WelfareBean.WelfareTask item = welfare.getTask_activity().get(clickedPosition);
            item.setStatus(2);
            adapter = taskAdapter;
        } else {
            WelfareBean.WelfareTask item = welfare.getRed_activity().get(clickedPosition);
            item.setStatus(2);
            adapter = redTaskAdapter;
        }
        // Both adapters share the Adapter type, so one notify call refreshes whichever adapter was
        // picked.
        adapter.notifyDataSetChanged();

        showRedPacketDialog(amount);
    }

    /**
     * Builds the dialog around the popup advert and stores the amount. The message is set only
     * when the dialog's text view exists and the amount is non-empty; for example, amount 0.5
     * reads 获得¥0.5现金红包.
     */
    public final void showRedPacketDialog(String amount) {
        RedPacketDialog dialog = new RedPacketDialog(context, welfare.getPopupAdSpace());
        dialog.amount = amount;
        if (dialog.messageText != null && !TextUtils.isEmpty(amount)) {
            dialog.messageText.setText("获得¥" + amount + "现金红包");
        }
        dialog.clickListener = new DialogClickListener() {

            @Override
            public void onButtonClick(int result) {
                // The result value is not checked, so any button leads to the popup advert.
                handleAdvertClick(welfare.getPopupAdSpace());
            }
        };

        dialog.show();
    }

    // "app_page" opens the advert's page inside the app, "h5_page" opens its link
    public final void handleAdvertClick(AdvertBean bean) {
        // A null advert, such as a bean without a popup, does nothing.
        if (bean == null) {
            return;
        }
        // Only the two named types act; any other value, including null, is ignored.
        String adSpaceType = bean.getAdSpaceType();
        if ("app_page".equals(adSpaceType)) {
            String advertId = bean.getAdvertId();
            // An in-app page needs an advert id; without one, a toast reports bad data and nothing
            // opens.
            if (TextUtils.isEmpty(advertId)) {
                showToast("数据异常");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", advertId);
            Fragment fragment = new GameDetailFragment();
            fragment.setArguments(bundle);
            // The detail page gets the id under the key "id" and replaces whatever is in
            // content_frg.
            DeviceUtils.replaceFragment(getFragmentManager(), fragment, R.id.content_frg);
        } else if ("h5_page".equals(adSpaceType)) {
            // The jump URL is handed to DeviceUtils unchanged.
            DeviceUtils.openBrowser(context, bean.getJumpUrl());
        }
    }

    /**
     * Stores the new WelfareBean and hands its lists to both adapters. When there is no banner or
     * its URL is empty, no image is loaded and adImage keeps what it showed.
     */
    public void showWelfare(WelfareBean welfare) {
        loadRetryView.setVisibility(View.GONE);
        this.welfare = welfare;

        if (welfare.getAdvertSpace() != null && !TextUtils.isEmpty(welfare.getAdvertSpace().getImg())) {
            Glide.with(getContext())
                    .load(welfare.getAdvertSpace().getImg())
                    .placeholder(R.drawable.ddd_icon_welfare_dialog_adv_def)
                    .error(R.drawable.ddd_icon_welfare_dialog_adv_def)
                    .into(adImage);
        }

        // The adapters hold the bean's own lists, so setStatus in onTaskRewarded changes the same
        // objects they draw.
        redTaskAdapter.items = welfare.getRed_activity();
        redTaskAdapter.notifyDataSetChanged();

        taskAdapter.items = welfare.getTask_activity();
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // presenter is null if the fragment is destroyed before initData. Otherwise, requests
        // under its tag are cancelled before the base class tears down.
        if (presenter != null) {
            ApiClient.cancelByTag(((WelfarePresenter) presenter).tag);
        }
        super.onDestroy();
    }
}
