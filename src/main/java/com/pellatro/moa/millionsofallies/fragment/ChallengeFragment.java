/*
 * Shows the user's challenge screen: a list of challenge records, today's and yesterday's earning
 * rankings switched by two tab views, the user's counts and awards, and a claim button. One fetch,
 * getChallengeData, fills all of it. It runs when the view is created, on pull-to-refresh and
 * after a successful claim. Each answer clears and refills the three backing lists, which the
 * adapters share, and then notifies the adapters. The claim button's text, colours and enabled
 * state follow the is_reward value of the last answer.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.ChallengeAdapter;
import com.pellatro.moa.millionsofallies.adapter.ChallengeRankToadayAdapter;
import com.pellatro.moa.millionsofallies.adapter.ChallengeRankYesToadayAdapter;
import com.pellatro.moa.millionsofallies.entity.ChallengeData;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.TimeUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.pellatro.moa.millionsofallies.widght.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The lists, adapters, views and loading dialog are fields set once in onViewCreated and reused by
 * every later fetch and click.
 */
public class ChallengeFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private MyListView lvChallenge;
    private List<ChallengeData.DataBean.ChallengeDataBean> mData;
    private ChallengeAdapter adapter;
    private TextView tvBenZhou;
    private TextView tvShangZhou;
    private MyListView lvToday;
    private MyListView lvYestoday;
    private DialogUtil loadDialog;
    private SwipeRefreshLayout sf;
    private List<ChallengeData.DataBean.MakeMoneyListBean.TodayBean> todayBeans;
    private ChallengeRankToadayAdapter challengeRankToadayAdapter;
    private ChallengeRankYesToadayAdapter challengeRankYesToadayAdapter;
    private List<ChallengeData.DataBean.MakeMoneyListBean.YesterdayBean> yestodayBeans;
    private MainActivity activity;
    private TextView tvSuccessNum;
    private TextView tvAward;
    private TextView tvTotalAward;
    private TextView tvEfficiency;
    private ImageView ivWenhao;
    private TextView tvReward;
    private int isReward;

    /**
     * The Bundle stays empty, and nothing in this class reads arguments from it.
     */
    public static ChallengeFragment newInstance() {
        ChallengeFragment fragment = new ChallengeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root view are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_challenge, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. mContext must be set before initData builds the adapters, initView
        // must find the list views that initData attaches adapters to, and initListener must come
        // last because its refresh handler clears the lists that initData creates.
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view) {
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.transparent);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The cast throws ClassCastException unless the host activity is a MainActivity, which the
        // item click handler needs for changeView.
        activity = (MainActivity) getActivity();
        lvChallenge = view.findViewById(R.id.lv_success_record);
        tvBenZhou = view.findViewById(R.id.tv_benzhou);
        tvShangZhou = view.findViewById(R.id.tv_shangzhou);
        lvToday = view.findViewById(R.id.lv_today);
        lvYestoday = view.findViewById(R.id.lv_yestoday);
        sf = view.findViewById(R.id.sf);
        tvSuccessNum = view.findViewById(R.id.tv_success_num);
        tvAward = view.findViewById(R.id.tv_award);
        tvTotalAward = view.findViewById(R.id.tv_total_award);
        tvEfficiency = view.findViewById(R.id.tv_efficiency);
        ivWenhao = view.findViewById(R.id.iv_wenhao);
        tvReward = view.findViewById(R.id.tv_reward);
        // Starts with the first tab selected, which shows the today list and hides the yesterday
        // list.
        setRankDefault();
    }

    private void setRankDefault() {
        tvBenZhou.setTextColor(getResources().getColor(R.color.white));
        tvShangZhou.setTextColor(getResources().getColor(R.color.text_color_black));
        tvBenZhou.setBackgroundResource(R.drawable.ranging_check_left);
        tvShangZhou.setBackgroundResource(R.drawable.ranging_normal_right);
        lvToday.setVisibility(View.VISIBLE);
        lvYestoday.setVisibility(View.GONE);
    }

    private void initData() {
        // Each adapter wraps the very list instance stored in its field. Later code changes these
        // lists in place and calls notifyDataSetChanged, so the fields must never be pointed at
        // new lists.
        mData = new ArrayList<>();
        adapter = new ChallengeAdapter(mContext, mData);
        lvChallenge.setAdapter(adapter);

        todayBeans = new ArrayList<>();
        challengeRankToadayAdapter = new ChallengeRankToadayAdapter(mContext, todayBeans);
        lvToday.setAdapter(challengeRankToadayAdapter);

        yestodayBeans = new ArrayList<>();
        challengeRankYesToadayAdapter = new ChallengeRankYesToadayAdapter(mContext, yestodayBeans);
        lvYestoday.setAdapter(challengeRankYesToadayAdapter);
        getChallengeData();
    }

    private void initListener(View view) {
        tvBenZhou.setOnClickListener(this);
        tvShangZhou.setOnClickListener(this);
        ivWenhao.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        // The lists are cleared before the fetch, whose answer replaces their rows.
        sf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mData.clear();
                todayBeans.clear();
                yestodayBeans.clear();
                getChallengeData();
            }
        });

        lvChallenge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mData directly. Only rows whose challenge status is 0 react
                // to a tap, by switching MainActivity to its ivThird view; other statuses do
                // nothing.
                ChallengeData.DataBean.ChallengeDataBean dataBean = mData.get(position);
                if (dataBean.getChallenge_status() == 0) {
                    activity.changeView(activity.ivThird);
                }
            }
        });

    }

    private void getChallengeData() {
        // The first call only creates the dialog, and show() is called from the second call on.
        // Each callback dismisses the dialog only if isShow() reports it as showing.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, CommonWeb.GET_CHALLENGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The refresh spinner and dialog are stopped before the isAdded check, so they end
                // even when the answer is dropped.
                sf.setRefreshing(false);
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The user may have left the screen before the answer came: it is dropped.
                if (!isAdded()) {
                    return;
                }
                ChallengeData challengeData = new Gson().fromJson(body, ChallengeData.class);
                // A null body or null data leaves the screen as it was, which after a
                // pull-to-refresh means the lists stay empty.
                if (challengeData != null && challengeData.getData() != null) {
                    List<ChallengeData.DataBean.ChallengeDataBean> challenge_data = challengeData.getData().getChallenge_data();
                    // The answer replaces the rows, so two fetches out at once (a pull while a
                    // claim's reload is out) show each row once.
                    mData.clear();
                    todayBeans.clear();
                    yestodayBeans.clear();
                    mData.addAll(challenge_data);
                    adapter.notifyDataSetChanged();
                    todayBeans.addAll(challengeData.getData().getMake_money_list().getToday());
                    challengeRankToadayAdapter.notifyDataSetChanged();
                    yestodayBeans.addAll(challengeData.getData().getMake_money_list().getYesterday());
                    challengeRankYesToadayAdapter.notifyDataSetChanged();
                    // The success count and efficiency are shown through string concatenation, so
                    // they appear unformatted.
                    tvSuccessNum.setText(challengeData.getData().getUser_challenge_info().getSuccessCount() + "");
                    // Awards are divided by 1000.0 and shown with one decimal. For example, 12345
                    // becomes 12.345 and is shown as "12.3".
                    tvAward.setText(round(challengeData.getData().getUser_challenge_info().getUserAward() / 1000.0));
                    tvTotalAward.setText(round(challengeData.getData().getUser_challenge_info().getTotalAward() / 1000.0));
                    tvEfficiency.setText(challengeData.getData().getUser_challenge_info().getRealTimeEfficiency() + "");
                    // The value 1 gives an enabled red claim button and 0 gives a disabled grey
                    // one. Any other value shows the already-claimed text on a disabled grey
                    // button.
                    isReward = challengeData.getData().getUser_challenge_info().getIs_reward();
                    if (isReward == 1) {
                        tvReward.setText("领取");
                        tvReward.setTextColor(getResources().getColor(R.color.white));
                        tvReward.setBackgroundResource(R.drawable.shape_button_red);
                        tvReward.setEnabled(true);
                    } else if (isReward == 0) {
                        tvReward.setText("领取");
                        tvReward.setBackgroundResource(R.drawable.shape_button_gray);
                        tvReward.setTextColor(getResources().getColor(R.color.text_color_black));
                        tvReward.setEnabled(false);
                    } else {
                        tvReward.setText("已领取");
                        tvReward.setEnabled(false);
                        tvReward.setBackgroundResource(R.drawable.shape_button_gray);
                        tvReward.setTextColor(getResources().getColor(R.color.text_color_black));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failures only stop the spinner and dialog. The lists keep whatever they held,
                // which is nothing if the fetch followed a pull-to-refresh.
                sf.setRefreshing(false);
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onException(String msg) {
                sf.setRefreshing(false);
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    ///保留一位小数
    public String round(double value) {
        // The "0.0" pattern gives at least one integer digit and exactly one decimal, rounding
        // half-even by DecimalFormat's default. For example, 0.4 gives "0.4" and 7 gives "7.0".
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(value);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint to the superclass, with no reload or other reaction to visibility.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // The two tab cases only swap colours, backgrounds and which ranking list is visible. Both
        // lists stay filled, so switching tabs needs no fetch.
        switch (v.getId()) {
            case R.id.iv_wenhao:
                showRankDialog(mContext);
                break;
            case R.id.tv_benzhou:
                tvBenZhou.setTextColor(getResources().getColor(R.color.white));
                tvShangZhou.setTextColor(getResources().getColor(R.color.text_color_black));
                tvBenZhou.setBackgroundResource(R.drawable.ranging_check_left);
                tvShangZhou.setBackgroundResource(R.drawable.ranging_normal_right);
                lvYestoday.setVisibility(View.GONE);
                lvToday.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_reward:
                reward();
                break;
            case R.id.tv_shangzhou:
                tvBenZhou.setTextColor(getResources().getColor(R.color.text_color_black));
                tvShangZhou.setTextColor(getResources().getColor(R.color.white));
                tvBenZhou.setBackgroundResource(R.drawable.ranging_normal_left);
                tvShangZhou.setBackgroundResource(R.drawable.ranging_check_right);
                lvYestoday.setVisibility(View.VISIBLE);
                lvToday.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 领取奖励
     */
    private void reward() {
        // After a successful claim the lists are cleared and refetched, so the button's new state
        // comes from the server rather than being set here. A failed claim gives no feedback, and
        // the button stays enabled.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, CommonWeb.GET_LIST_REWARD, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ToastUtils.showShort(getActivity(), "领奖成功");
                mData.clear();
                todayBeans.clear();
                yestodayBeans.clear();
                getChallengeData();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onException(String msg) {

            }
        });
    }

    /**
     * 排行榜 dialog
     */
    public void showRankDialog(Context context) {
        // The dialog is not cancelable, so the back key does not close it and only the close icon
        // does.
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ribang, null);
        TextView textView = view.findViewById(R.id.tv_time);
        // The shown range is built from TimeUtil's today and tomorrow strings joined by fixed
        // text.
        textView.setText(TimeUtil.getToday() + " 到 " + TimeUtil.getTomorrow() + " （今日）");
        view.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // The size is set after setContentView and stretches the dialog to the full window width,
        // with height wrapping the content. The transparent background lets the layout's own shape
        // show.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
