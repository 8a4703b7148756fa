/*
 * Shows one game's task detail, loaded by AdvertDetailPresenter from the "id" argument. From this
 * screen the user can refresh the detail, start or download the game, and browse its task
 * categories. The presenter answers through showGameDetail or handleError. The loading flag
 * decides whether an answer drives the full-screen LoadRetryView (first load or retry) or the
 * spinning refresh icon with a toast (a user refresh). showGameDetail stores gameDetail, fills the
 * header and either the registered or the unregistered panel, then rebuilds one tab per task
 * category; showTaskCategory shows a category as a ranking list or a progress task list.
 */
package app.award;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.GameDetailBean;
import com.valmeren.boxsdk.bean.GameTaskCategory;
import com.valmeren.boxsdk.views.LoadRetryView;
import com.valmeren.boxsdk.views.ProgressButton;
import com.valmeren.boxsdk.views.titlebar.DddTitleBar;
import com.google.android.material.tabs.TabLayout;

import app.ui.adapter.GameRankAdapter;
import app.ui.adapter.GameTaskAdapter;
import app.reward.AdvertDetailContract;
import app.reward.AdvertDetailPresenter;
import app.reward.AdvertDetailView;
import box.sdk.app.base.AppConfig;
import app.base.BaseFragment;
import app.box.core.common.ClickFilter;
import app.net.http.ApiClient;
import com.bumptech.glide.Glide;
import app.util.DeviceUtils;
import app.ui.decoration.DividerItemDecoration;
import app.box.sdk.widget.dialog.DialogClickListener;
import app.sdk.core.widget.dialog.MessageDialog;

import java.util.List;

/**
 * 游戏详情的 Fragment
 *
 */
public class GameDetailFragment extends BaseFragment implements AdvertDetailView, View.OnClickListener {

    /**
     * 游戏id
     */
    public String gameId;

    public DddTitleBar titleBar;        // 标题
    public LoadRetryView loadView;        // 加载控件

    public ImageView gameLogoView;
    public TextView gameNameText;
    public TextView jackpotText;    // 彩池余额
    public LinearLayout daysLayout;
    public TextView daysText;
    public TextView registerStatusText;
    public TextView vipText;        // VIP
    public ImageView refreshIcon;

    public View unregisterLayout;
    public TextView unregisterDownText;    // 去下载
    public TextView qqText;
    public TextView strategyText;

    public View registerLayout;
    public TextView gameIdText;
    public TextView roleText;        // 游戏角色
    public TextView areaText;        // 游戏区服
    public TextView levelText;        // 游戏等级
    public TextView payText;        // 累计充值
    public TextView winText;        // 累计赢金
    public TextView registerTipText;

    public TabLayout tabLayout;
    public RecyclerView taskRecyclerView;        // 普通任务列表

    public LinearLayout rankLayout;        // 排行榜样板布局
    public TextView descText;        // 排行榜描述
    public RecyclerView rankRecyclerView;        // 排行榜列表

    public ProgressButton startButton;    // 开启任务
    public GameTaskAdapter taskAdapter;        // 普通步骤适配器
    public GameRankAdapter rankAdapter;        // 排行榜适配器

    public int tabPosition = 0;    // 当前选择的任务分类，默认第0项
    public GameDetailBean gameDetail;    // 游戏详情
    public AdvertDetailContract presenter;        // 显示游戏详情

    /**
     * Spins refreshIcon while a user refresh is running; showGameDetail or handleError clears it
     * when the answer arrives.
     */
    public Animation rotateAnimation;
    // 是否是第一次加载任务详情，非第一次的需要Toast提示
    public boolean loading = true;
    // 是否是直接请求单个游戏的详情
    public boolean singleDetail = false;

    @Override
    public int getLayoutId() {
        return R.layout.ddd_game_detail_frg;
    }

    @Override
    public void findViews(@NonNull View root) {
        titleBar = root.findViewById(R.id.title_bar);
        loadView = root.findViewById(R.id.load_view);

        gameLogoView = root.findViewById(R.id.game_logo_iv);
        gameNameText = root.findViewById(R.id.game_name_tv);
        jackpotText = root.findViewById(R.id.jackpot_tv);
        daysLayout = root.findViewById(R.id.days_layout);
        daysText = root.findViewById(R.id.days_tv);
        registerStatusText = root.findViewById(R.id.register_status_tv);
        vipText = root.findViewById(R.id.vip_tv);
        refreshIcon = root.findViewById(R.id.refresh_iv);

        unregisterLayout = root.findViewById(R.id.unregister_layout);
        unregisterDownText = root.findViewById(R.id.unregister_down_tv);
        qqText = root.findViewById(R.id.qq_tv);
        strategyText = root.findViewById(R.id.strategy_tv);

        registerLayout = root.findViewById(R.id.register_layout);
        gameIdText = root.findViewById(R.id.gameid_tv);
        roleText = root.findViewById(R.id.role_tv);
        areaText = root.findViewById(R.id.area_tv);
        levelText = root.findViewById(R.id.level_tv);
        payText = root.findViewById(R.id.pay_tv);
        winText = root.findViewById(R.id.win_tv);
        registerTipText = root.findViewById(R.id.register_tip_tv);

        tabLayout = root.findViewById(R.id.tab_layout);
        taskRecyclerView = root.findViewById(R.id.task_rv);

        rankLayout = root.findViewById(R.id.rank_layout);
        descText = root.findViewById(R.id.desc_tv);
        rankRecyclerView = root.findViewById(R.id.rank_rv);

        startButton = root.findViewById(R.id.start_btn);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        // "isSingleDetail" is optional: when it is absent, singleDetail stays false and initViews
        // hides the title bar's right button.
        gameId = bundle.getString("id");
        if (bundle.containsKey("isSingleDetail")) {
            singleDetail = bundle.getBoolean("isSingleDetail");
        }
    }

    @Override
    public void initViews() {
        titleBar.setListener(new DddTitleBar.TitleBarListener() {
            @Override
            public void onAction(View view, int action, String extra) {
                if (action == 2) {  // 返回
                    finish();
                } else if (action == 4) {
                    AwardRecordFragment2 fragment = new AwardRecordFragment2();
                    DeviceUtils.replaceFragment(getFragmentManager(), fragment, R.id.content_frg);
                }
            }
        });

        loadView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry comes from the full-screen error view, so its answer must go back to
                // loadView and not to a toast.
                loading = true;
                GameDetailFragment.this.loadView.showLoadView();
                ((AdvertDetailPresenter) presenter).loadAdvertDetail(gameId);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the selected index and redraws the list under the tabs for that category.
                tabPosition = tab.getPosition();
                showTaskCategory(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // All three views route their clicks to onClick, which tells them apart by identity.
        refreshIcon.setOnClickListener(this);
        startButton.setOnClickListener(this);
        strategyText.setOnClickListener(this);

        if (!singleDetail) {
            titleBar.getRightImageButton().setVisibility(View.GONE);
        }

        // A linear interpolator keeps the spin at a constant speed, with no easing in or out.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        LinearLayoutManager taskLayoutManager = new LinearLayoutManager(context);
        taskLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration taskItemDecoration = new DividerItemDecoration(context, 0);
        taskRecyclerView.addItemDecoration(taskItemDecoration);
        taskRecyclerView.setLayoutManager(taskLayoutManager);
        taskAdapter = new GameTaskAdapter(context);
        taskRecyclerView.setAdapter(taskAdapter);

        LinearLayoutManager rankLayoutManager = new LinearLayoutManager(context);
        rankLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration rankItemDecoration = new DividerItemDecoration(context, 0);
        rankRecyclerView.addItemDecoration(rankItemDecoration);
        rankRecyclerView.setLayoutManager(rankLayoutManager);
        rankAdapter = new GameRankAdapter(context);
        rankRecyclerView.setAdapter(rankAdapter);

        // The presenter exists before the first request. loadView covers the page until
        // showGameDetail hides it or handleError swaps in the retry view.
        presenter = new AdvertDetailPresenter(this);
        this.loadView.showLoadView();
        ((AdvertDetailPresenter) presenter).loadAdvertDetail(gameId);
    }

    @Override
    public boolean lazyLoad() {
        return false;
    }

    public void showGameDetail(GameDetailBean gameDetail) {
        // A showType of 1 closes the screen before anything is drawn.
        if (gameDetail.getShowType() == 1) {
            // 功能未开放直接 finish
            Log.i("TaskKit", "功能未开放");
            finish();
            return;
        }

        // loading true means a first load or a retry, so only the load view is hidden. Otherwise
        // this answers a refresh click: the spin stops, the icon takes clicks again, and success
        // is toasted.
        if (loading) {
            this.loadView.setVisibility(View.GONE);
        } else {
            refreshIcon.clearAnimation();
            refreshIcon.setClickable(true);
            showToast("刷新成功");
        }
        // Stored before the tabs are rebuilt, because adding the first tab to an empty TabLayout
        // selects it, and the selection listener calls showTaskCategory, which reads gameDetail.
        this.gameDetail = gameDetail;

        // With no icon URL, the logo view keeps its current image. With a URL, the default game
        // icon shows while loading and on error.
        if (!TextUtils.isEmpty(gameDetail.getIcon())) {
            DeviceUtils.requireNonNullWithMessage(context,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            Glide.get(context).getRequestManagerRetriever().get(context)
                    .load(gameDetail.getIcon())
                    .placeholder(R.drawable.ddd_icon_game_def)
                    .error(R.drawable.ddd_icon_game_def)
                    .into(gameLogoView);
        }
        gameNameText.setText(gameDetail.getAdvertName());
        // The jackpot text is the formatted total price followed by the unit from AppConfig.
        jackpotText.setText("剩余" + DeviceUtils.formatCount(gameDetail.getAdvertTotalPrice()) + AppConfig.getConfig().getUnit());
        vipText.setText("（VIP号: " + AppConfig.getConfig().getUserId() + "）");

        // activation 0 shows the registered panel with account stats and the "继续任务" label. Any
        // other value shows the unregistered panel with download instructions and the customer
        // contact from AppConfig.
        if (gameDetail.getActivation() == 0) {
            daysLayout.setVisibility(View.VISIBLE);
            daysText.setText(gameDetail.getSurplusDays());

            startButton.setText("继续任务");
            registerStatusText.setText("您已注册");
            unregisterLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);

            gameIdText.setText(gameDetail.getGameId());
            roleText.setText(gameDetail.getGameName());
            // An empty game area is shown as "无".
            areaText.setText(TextUtils.isEmpty(gameDetail.getGameArea()) ? "无" : gameDetail.getGameArea());
            levelText.setText(DeviceUtils.formatCount(gameDetail.getGrade()) + "级");
            payText.setText(DeviceUtils.formatCount(gameDetail.getTotalRecharge()) + "元");
            winText.setText(DeviceUtils.formatCount(gameDetail.getWinGoldTotal()));
            String tip = "你已成功注册游戏账号，若数据未及时更新，可能有延迟，请"
                    + "点击刷新"
                    + "按钮后更新数据，奖励由系统自动发放，请到“奖励记录”页面中查看。";

            SpannableString spannableString = new SpannableString(tip);
            // Offsets 27 to 31 cover "点击刷新", which follows the 27-character prefix; changing the
            // tip text means counting these offsets again.
            highlightSpan(spannableString, 27, 31);
            registerTipText.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan in the text receive taps.
            registerTipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            daysLayout.setVisibility(View.GONE);
            startButton.setText("开启任务");
            registerStatusText.setText("尚未注册");
            unregisterLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);

            String tip = "请点击“开始任务”下载安装游戏，进入游戏之后回来"
                    + "点击刷新"
                    + "按钮，显示游戏账号后才能参与任务获取奖励。";
            SpannableString spannableString = new SpannableString(tip);

            // Here the prefix is 24 characters long, so offsets 24 to 28 again cover "点击刷新".
            highlightSpan(spannableString, 24, 28);
            unregisterDownText.setText(spannableString);
            unregisterDownText.setMovementMethod(LinkMovementMethod.getInstance());
            qqText.setText(AppConfig.getConfig().getCustomerQQ());
        }

        // Tabs are rebuilt from scratch on every answer, refreshes included, so they always match
        // the latest category list.
        tabLayout.removeAllTabs();
        List<GameTaskCategory> categories = gameDetail.getTaskCategoryVos();
        for (int i = 0; i < categories.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categories.get(i).getCategoryName()));
        }

        // Up to three tabs fill the width; four or more scroll, so five categories, for example,
        // give a centred scrollable strip.
        if (tabLayout.getTabCount() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        // Each load goes back to the first category. With no categories, showTaskCategory only
        // hides both lists.
        tabPosition = 0;
        showTaskCategory(tabPosition);
    }

    /**
     * Turns [start, end) of the text into a tap target for refresh, with no underline and drawn in
     * #FF8239. A tap goes through performClick, so it acts like pressing refreshIcon, ClickFilter
     * check included. While a refresh is running the icon is not clickable, so the tap does
     * nothing.
     */
    public final void highlightSpan(SpannableString spannableString, int start, int end) {
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (refreshIcon.isClickable()) {
                    refreshIcon.performClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8239")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // 显示不同类别的任务
    public final void showTaskCategory(int index) {
        // Both lists are hidden first, so an out-of-range index, such as 0 with no categories,
        // leaves neither of them showing.
        List<GameTaskCategory> categories = gameDetail.getTaskCategoryVos();
        rankLayout.setVisibility(View.GONE);
        taskRecyclerView.setVisibility(View.GONE);

        if (categories.size() <= index) {
            return;
        }

        GameTaskCategory category = categories.get(index);
        // The "ranking_type" flag chooses the ranking layout; every other flag uses the task list
        // with a progress value.
        if (category.getCategoryFlag().equals("ranking_type")) {
            rankLayout.setVisibility(View.VISIBLE);
            descText.setText(category.getDesc());
            rankAdapter.tasks = category.getTaskContent();
            // checkedStates gets one entry per ranking task. The block below then marks only the
            // first entry: three tasks give TRUE, FALSE, FALSE, and an empty task list leaves it
            // empty.
            rankAdapter.checkedStates.clear();
            for (int i = 0; i < rankAdapter.tasks.size(); i++) {
                rankAdapter.checkedStates.add(Boolean.FALSE);
            }
            rankAdapter.notifyDataSetChanged();
            rankAdapter.notifyDataSetChanged();
            // 默认选中第一项
            if (rankAdapter.tasks.size() - 1 >= 0) {
                rankAdapter.checkedStates.clear();
                for (int i = 0; i < rankAdapter.tasks.size(); i++) {
                    rankAdapter.checkedStates.add(i == 0 ? Boolean.TRUE : Boolean.FALSE);
                }
            }
        } else {
            taskRecyclerView.setVisibility(View.VISIBLE);
            taskAdapter.tasks = category.getTaskContent();
            // currentValue is the player's progress that matches the task type: grade, total
            // recharge or gold won. "12.5" parses to 12.5. A value that fails to parse, such as an
            // empty string, leaves it at 0, and any other task type also gets 0.
            float currentValue = 0;
            String taskType = category.getTaskType();
            if ("grade".equals(taskType)) {
                try {
                    currentValue = Float.parseFloat(gameDetail.getGrade());
                } catch (Exception ignore) {
                }
            } else if ("recharge".equals(taskType)) {
                try {
                    currentValue = Float.parseFloat(gameDetail.getTotalRecharge());
                } catch (Exception ignore) {
                }
            } else if ("gold".equals(taskType)) {
                try {
                    currentValue = Float.parseFloat(gameDetail.getWinGoldTotal());
                } catch (Exception ignore) {
                }
            }
            taskAdapter.currentValue = currentValue;
            taskAdapter.notifyDataSetChanged();
        }
    }

    public void handleError(int msgCode) {
        // Code 2105 goes to onLoginExpired. Code 2118 shows a dialog that closes this screen when
        // its button 1 is pressed. Any other code is treated as a load failure.
        if (msgCode == 2105) {
            onLoginExpired();
        } else if (msgCode == 2118) {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.title = "提示";
            if (dialog.titleView != null && !TextUtils.isEmpty("提示")) {
                dialog.titleView.setText(dialog.title);
            }
            dialog.setMessage("该任务暂未开放！");
            dialog.listener = new DialogClickListener() {
                @Override
                public void onButtonClick(int which) {
                    if (which == 1) {
                        dialog.dismiss();
                        finish();
                    }
                }
            };
            dialog.show();
        } else {
            // The failure is reported where the request came from: the retry view for a first load
            // or retry, or a stopped spinner and a toast for a refresh click.
            if (loading) {
                loadView.showRetryView();
            } else {
                refreshIcon.clearAnimation();
                refreshIcon.setClickable(true);
                showToast("刷新失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter rejects are dropped before any action runs.
        if (!ClickFilter.isAllowed(v)) {
            return;
        }
        // The refresh icon stays unclickable, which also disables the tip's highlighted span,
        // until showGameDetail or handleError turns it back on.
        if (v == refreshIcon) {
            // 点击刷新按钮
            refreshIcon.setClickable(false);
            if (null != rotateAnimation) {
                refreshIcon.startAnimation(rotateAnimation);
            }
            // loading false sends the answer down the toast path instead of to the full-screen
            // load view.
            loading = false;
            ((AdvertDetailPresenter) presenter).loadAdvertDetail(gameId);
        } else if (v == startButton) {    // 开始任务
            // 已安装则直接启动游戏，否则打开下载地址
            PackageInfo packageInfo;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed;
                // packageInfo then stays null and the download URL is used.
                packageInfo = context.getPackageManager().getPackageInfo(gameDetail.getAppPkgName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }
            if (packageInfo != null) {
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(gameDetail.getAppPkgName());
                    // NEW_TASK starts the game in a task of its own.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                } catch (Exception ignore) {
                }
            } else {
                // When the game is not installed, its download URL is opened in a browser through
                // DeviceUtils.
                DeviceUtils.openBrowser(context, gameDetail.getDownloadUrl());
            }
        } else if (v == strategyText) {    // 点击注册教程
            StrategyFragment fragment = new StrategyFragment();
            // The strategy screen is added on top of this screen instead of replacing it, unlike
            // the action-4 path.
            DeviceUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
        }
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // Cancels this presenter's outstanding requests by its tag before the fragment is
            // destroyed.
            ApiClient.cancelByTag(((AdvertDetailPresenter) presenter).tag);
        }
        super.onDestroy();
    }
}
