/*
 * Shows the details of one game-trial task, chosen by the "thirdid" and "title" intent extras, and
 * lets the user switch between reward lists, a ranking list and a play action. init runs initView,
 * initData and initListener in that order. initData starts two independent requests. The detail
 * request is parsed with Gson into xianwanGameDetail, fills both list adapters and then calls
 * setViewData. The download-URL request stores its result in downloadUrl. Both fields stay null
 * until their responses arrive, so the tab and play handlers in onClick and saveData all depend on
 * xianwanGameDetail having loaded.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.RankingAdapter4;
import com.pellatro.moa.millionsofallies.adapter.XianWanAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.BaseInfo;
import com.pellatro.moa.millionsofallies.entity.XianWanDownloadUrl;
import com.pellatro.moa.millionsofallies.entity.XianwanGameDetail;
import com.pellatro.moa.millionsofallies.util.AppUtils;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.GlideRoundTransform;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.widght.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles its own clicks: every tappable view registered in initListener routes to onClick, which
 * dispatches on the view id.
 */
public class GameDetailsActivity4 extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivIcon;
    private TextView tvGameTitle;
    private TextView tvTopGold;
    private TextView tvId;
    private TextView tvGameData;
    private AutoLinearLayout alTieShi;
    private TextView tvTieshi;
    private XianWanAdapter mAdapter;
    /**
     * The reward list currently bound to mListViewReward. Each tab switch replaces this reference
     * and builds a new adapter rather than changing the old list in place.
     */
    private List<XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean> mData;
    private MyListView mListViewReward;
    private TextView tvLingjiang;
    private TextView tvPlay;
    private DialogUtil loadDialog;
    /**
     * Null until the first detail response parses. setViewData, the tab handlers, the play handler
     * and saveData all read through its nested getters.
     */
    private XianwanGameDetail xianwanGameDetail;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is missing. It is sent as the "id"
     * parameter of both requests and as "task_id" in saveData.
     */
    private int thirdid;
    private String title;
    private AutoLinearLayout alTask;
    private TextView tvTask;
    private View taskLine;
    private AutoLinearLayout alRecharge;
    private TextView tvRecharge;
    private View rechargeLine;
    private AutoLinearLayout alNumber;
    private TextView tvNumber;
    private View numberLine;
    private AutoLinearLayout alRanking;
    private TextView tvRanking;
    private View rankingLine;
    private TextView tvType;
    private RankingAdapter4 rankingAdapter4;
    private MyListView mListViewRanking;
    private List<XianwanGameDetail.DataBean.ActivityListBean> mRankingData;
    /**
     * Set only when the URL response has code 1. It stays null before that, and after any other
     * outcome, so the play handler then falls back to a toast.
     */
    private String downloadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_details4;
    }

    /**
     * initView must run first because the adapters and setViewData write into the views it looks
     * up, and initListener needs the same views to attach handlers.
     */
    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    /**
     * al_refresh and al_long are not kept in fields. initListener looks them up directly because
     * only their listeners are needed.
     */
    private void initView() {
        ivBack = findViewById(R.id.left_back);
        tvTitle = findViewById(R.id.tv_title);
        ivIcon = findViewById(R.id.iv_icon);
        tvGameTitle = findViewById(R.id.tv_game_title);
        tvTopGold = findViewById(R.id.tv_top_gold);
        tvId = findViewById(R.id.tv_id);
        tvGameData = findViewById(R.id.tv_game_data);
        alTieShi = findViewById(R.id.al_tieshi);
        tvTieshi = findViewById(R.id.tv_tieshi);
        alTask = findViewById(R.id.al_task);
        tvTask = findViewById(R.id.tv_task);
        taskLine = findViewById(R.id.line_task);
        alRecharge = findViewById(R.id.al_recharge);
        tvRecharge = findViewById(R.id.tv_recharge);
        rechargeLine = findViewById(R.id.line_recharge);
        alNumber = findViewById(R.id.al_number);
        tvNumber = findViewById(R.id.tv_number);
        numberLine = findViewById(R.id.line_number);
        alRanking = findViewById(R.id.al_ranking);
        tvRanking = findViewById(R.id.tv_ranking);
        rankingLine = findViewById(R.id.line_ranking);

        mListViewReward = findViewById(R.id.lv_Reward);
        tvLingjiang = findViewById(R.id.tv_jiangli);
        tvType = findViewById(R.id.tv_type);

        mListViewRanking = findViewById(R.id.lv_ranking);
        tvPlay = findViewById(R.id.tv_play);


    }

    /**
     * Without extras, thirdid stays 0 and title stays null, but both requests are still sent, with
     * id "0".
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            thirdid = bundle.getInt("thirdid");
            title = bundle.getString("title");
        }
        mData = new ArrayList<>();
        mRankingData = new ArrayList<>();
        getData();
        getDownloadUrl();
    }

    /**
     * The first call only constructs the dialog. Later calls, which come from the refresh button,
     * call show on the existing instance. Parameters start from OkGoUtil.getMap and add a fixed
     * type "3", the IMEI, the task id, the getIdfa value as "oaid" and the app version.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(GameDetailsActivity4.this);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type", "3");
        map.put("device", DevicesUtil.getIMEI(this));
        map.put("id", thirdid + "");
        map.put("oaid", DevicesUtil.getIdfa(this));
        map.put("version", DevicesUtil.getVersion() + "");
        OkGoUtil.get(GameDetailsActivity4.this, CommonWeb.GET_XIANWAN_DETAIL, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Each of the three callbacks dismisses the dialog if it is showing, so it does
                // not stay up after success, failure or an exception.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Any exception thrown while parsing or binding is caught and dropped, so the
                // views not yet reached keep their earlier content.
                try {
                    Gson gson = new Gson();
                    xianwanGameDetail = gson.fromJson(s, XianwanGameDetail.class);
                    // The old lists are cleared and then replaced by the lists from the response.
                    // The fields are reassigned, not refilled.
                    mData.clear();
                    mRankingData.clear();

                    // After a load the reward list always starts on award0, which matches the task
                    // tab. changeView is not called here, so the tab styling is left as it was.
                    mData = xianwanGameDetail.getData().getADInfo().getAwardList().getAward0();
                    mAdapter = new XianWanAdapter(GameDetailsActivity4.this, mData);
                    mListViewReward.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    mRankingData = xianwanGameDetail.getData().getActivityList();

                    rankingAdapter4 = new RankingAdapter4(GameDetailsActivity4.this, mRankingData);
                    mListViewRanking.setAdapter(rankingAdapter4);
                    rankingAdapter4.notifyDataSetChanged();

                    // Runs only after both adapters are bound, and inside the try block, so a
                    // missing nested object here is swallowed as well.
                    setViewData();
                } catch (Exception e) {

                }
            }

            @Override
            public void onException(String exception) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the header, the device code, the HTML message, the optional tip block and the tab
     * strip. It assumes that data, ADInfo and BaseInfo are present, because every access goes
     * through them.
     */
    private void setViewData() {
        tvTitle.setText("[元]" + title);
        Glide.with(this).
                load(xianwanGameDetail.getData().getADInfo().getBaseInfo().getImgUrl()).
                transform(new GlideRoundTransform(this, 20)).into(ivIcon);
        tvGameTitle.setText("[元]" + xianwanGameDetail.getData().getADInfo().getBaseInfo().getAdName());
        tvTopGold.setText(xianwanGameDetail.getData().getADInfo().getBaseInfo().getAppAMoney());
        // On Android 10 (API 29) and later the getIdfa value is shown; on older versions the IMEI
        // is shown. The long-press copy in initListener uses the same split, so the copied text
        // matches what is displayed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tvId.setText("设备码: " + DevicesUtil.getIdfa(this));
        } else {
            tvId.setText("设备码: " + DevicesUtil.getIMEI(this));
        }
        // Html.fromHtml renders the markup in the server's message string rather than showing raw
        // tags.
        tvGameData.setText(Html.fromHtml(xianwanGameDetail.getData().getADInfo().getBaseInfo().getAppShowMsg()));
        // The tip row and its text are hidden together when the description is empty according to
        // StringUtil.isEmpty. Otherwise both are shown and the description is rendered as HTML.
        if (StringUtil.isEmpty(xianwanGameDetail.getData().getADInfo().getBaseInfo().getAppDescription())) {
            alTieShi.setVisibility(View.GONE);
            tvTieshi.setVisibility(View.GONE);
        } else {
            alTieShi.setVisibility(View.VISIBLE);
            tvTieshi.setVisibility(View.VISIBLE);
            tvTieshi.setText(Html.fromHtml(xianwanGameDetail.getData().getADInfo().getBaseInfo().getAppDescription()));

        }
        // The ranking tab appears only for a non-null, non-empty activity list. Its label is fixed
        // text, not taken from awardName.
        if (xianwanGameDetail.getData().getActivityList() != null && xianwanGameDetail.getData().getActivityList().size() > 0) {
            alRanking.setVisibility(View.VISIBLE);
            tvRanking.setText("排名奖励");
        } else {
            alRanking.setVisibility(View.GONE);
        }
        // With a ranking list, the number of award tabs shown is one less than the size of
        // awardName, and its last entry is not displayed. For example, names ["A","B","C"] show
        // task "A" and recharge "B" and hide number. Sizes outside 2 to 4 match no branch and
        // leave tab visibility unchanged.
        if (xianwanGameDetail.getData().getActivityList() != null && xianwanGameDetail.getData().getActivityList().size() > 0) {
            if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 2) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.GONE);
                alNumber.setVisibility(View.GONE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
            } else if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 3) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.VISIBLE);
                alNumber.setVisibility(View.GONE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
                tvRecharge.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(1));
            } else if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 4) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.VISIBLE);
                alNumber.setVisibility(View.VISIBLE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
                tvRecharge.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(1));
                tvNumber.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(2));
            }

        } else {
            // Without a ranking list, every awardName entry gets a tab. Size 1 shows task, 2 adds
            // recharge and 3 adds number. A size of 0 or above 3 changes nothing.
            if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 1) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.GONE);
                alNumber.setVisibility(View.GONE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
            } else if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 2) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.VISIBLE);
                alNumber.setVisibility(View.GONE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
                tvRecharge.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(1));
            } else if (xianwanGameDetail.getData().getADInfo().getAwardName().size() > 0 && xianwanGameDetail.getData().getADInfo().getAwardName().size() == 3) {
                alTask.setVisibility(View.VISIBLE);
                alRecharge.setVisibility(View.VISIBLE);
                alNumber.setVisibility(View.VISIBLE);
                tvTask.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(0));
                tvRecharge.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(1));
                tvNumber.setText(xianwanGameDetail.getData().getADInfo().getAwardName().get(2));
            }

        }

    }

    /**
     * Every click goes through onClick. Only the device-code row gets a separate long-press
     * handler.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        alTask.setOnClickListener(this);
        alRecharge.setOnClickListener(this);
        alNumber.setOnClickListener(this);
        alRanking.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        findViewById(R.id.al_refresh).setOnClickListener(this);
        // Copies the same identifier that setViewData shows for the running API level and confirms
        // with a toast. Returning false reports the long press as not consumed.
        findViewById(R.id.al_long).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) GameDetailsActivity4.this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cmb.setText(DevicesUtil.getIdfa(GameDetailsActivity4.this));
                } else {
                    cmb.setText(DevicesUtil.getIMEI(GameDetailsActivity4.this));
                }
                ShowToast(GameDetailsActivity4.this, "BM复制成功");
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The task, recharge and number tabs each bind a new XianWanAdapter over award0, award1 or
        // award2, show the reward list and its extra column, and set the column header. The
        // ranking tab only swaps which list is visible, since rankingAdapter4 is already bound
        // after a load.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.al_task:
                // The award lists come with the detail: before it has loaded the tab does nothing.
                if (xianwanGameDetail == null) {
                    break;
                }
                // changeView only restyles the tab strip and does not touch list data, so calling
                // it before or after rebinding, as the other tabs do, gives the same result.
                changeView(R.id.al_task);
                mData = xianwanGameDetail.getData().getADInfo().getAwardList().getAward0();
                mAdapter = new XianWanAdapter(GameDetailsActivity4.this, mData);
                mListViewReward.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mListViewReward.setVisibility(View.VISIBLE);
                mListViewRanking.setVisibility(View.GONE);
                tvLingjiang.setVisibility(View.VISIBLE);
                tvType.setText("状态");
                break;
            case R.id.al_recharge:
                mData = xianwanGameDetail.getData().getADInfo().getAwardList().getAward1();
                mAdapter = new XianWanAdapter(GameDetailsActivity4.this, mData);
                mListViewReward.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                changeView(R.id.al_recharge);
                mListViewReward.setVisibility(View.VISIBLE);
                mListViewRanking.setVisibility(View.GONE);
                tvLingjiang.setVisibility(View.VISIBLE);
                tvType.setText("状态");

                break;
            case R.id.al_number:
                mData = xianwanGameDetail.getData().getADInfo().getAwardList().getAward2();
                mAdapter = new XianWanAdapter(GameDetailsActivity4.this, mData);
                mListViewReward.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                changeView(R.id.al_number);
                mListViewReward.setVisibility(View.VISIBLE);
                mListViewRanking.setVisibility(View.GONE);
                tvLingjiang.setVisibility(View.VISIBLE);
                tvType.setText("状态");

                break;
            case R.id.al_ranking:
                mListViewReward.setVisibility(View.GONE);
                mListViewRanking.setVisibility(View.VISIBLE);
                tvType.setText("排名");
                tvLingjiang.setVisibility(View.GONE);
                changeView(R.id.al_ranking);
                break;
            case R.id.tv_play:
                // Nothing to play until the detail has loaded. The participation log is posted
                // before launching, whether or not the launch succeeds.
                if (xianwanGameDetail == null) {
                    break;
                }
                saveData();
                // The package name from BaseInfo decides the action. If the app is installed it is
                // opened; otherwise the browser opens downloadUrl if the URL request has filled
                // it, and failing that a toast is shown.
                if (AppUtils.checkApplication(this, xianwanGameDetail.getData().getADInfo().getBaseInfo().getPageName())) {
                    AppUtils.openApp(this, xianwanGameDetail.getData().getADInfo().getBaseInfo().getPageName());
                } else {
                    if (!StringUtil.isEmpty(downloadUrl)) {
                        AppUtils.openBrowser(this, downloadUrl);
                    } else {
                        ShowToast(this, "该任务无法试玩");
                    }
                }
                break;
            // Refresh re-runs only the detail request. downloadUrl keeps the value from the
            // request started in initData.
            case R.id.al_refresh:
                getData();
                break;
            default:

                break;
        }
    }

    /**
     * Exactly one of the four underlines becomes VISIBLE and the rest INVISIBLE, which keeps their
     * space so the tabs do not shift. The selected label gets the main text color and the others
     * the hint color. An unknown id changes nothing.
     */
    private void changeView(int id) {
        switch (id) {
            case R.id.al_task:
                taskLine.setVisibility(View.VISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                numberLine.setVisibility(View.INVISIBLE);

                tvTask.setTextColor(getResources().getColor(R.color.main_text_color));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvNumber.setTextColor(getResources().getColor(R.color.hint_text_color2));
                break;
            case R.id.al_recharge:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.VISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                numberLine.setVisibility(View.INVISIBLE);

                tvRecharge.setTextColor(getResources().getColor(R.color.main_text_color));
                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvNumber.setTextColor(getResources().getColor(R.color.hint_text_color2));
                break;
            case R.id.al_ranking:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.VISIBLE);
                numberLine.setVisibility(View.INVISIBLE);

                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.main_text_color));
                tvNumber.setTextColor(getResources().getColor(R.color.hint_text_color2));
                break;
            case R.id.al_number:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                numberLine.setVisibility(View.VISIBLE);

                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvNumber.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            default:

                break;
        }
    }


    /**
     * Builds a plain HashMap instead of OkGoUtil.getMap, adds the stored user token itself, then
     * copies every map entry onto the GET request as a parameter. The other parameters match
     * getData's.
     */
    private void getDownloadUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("device", DevicesUtil.getIMEI(this));
        map.put("id", thirdid + "");
        map.put("oaid", DevicesUtil.getIdfa(this));
        map.put("version", DevicesUtil.getVersion() + "");
        GetRequest<String> request = OkGo.get(CommonWeb.GET_XIANWAN_URL);
        request.params("token", SpConfig.getInstance(this).getUserInfo().getToken());
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            request.params(key, map.get(key));
        }
        // With REQUEST_FAILED_READ_CACHE, OkGo uses a cached response when the network request
        // fails, so an earlier URL can still be delivered to onSuccess.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        BaseInfo baseInfo = gson.fromJson(s, BaseInfo.class);
                        // The body is parsed once as BaseInfo to read the code, and again as
                        // XianWanDownloadUrl only when the code is 1. Code 0 shows the server's
                        // message, and any other code is ignored.
                        if (baseInfo.getCode() == 1) {
                            XianWanDownloadUrl xianWanDownloadUrl = gson.fromJson(s, XianWanDownloadUrl.class);
                            downloadUrl = xianWanDownloadUrl.getData().getUrl();
                        } else if (baseInfo.getCode() == 0) {
                            ShowToast(GameDetailsActivity4.this, baseInfo.getMsg());
                        }
                    }

                    // Uses the same loadDialog as getData, so a failure here also dismisses a
                    // showing detail dialog.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (loadDialog.isShow()) {
                            loadDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts a participation record with the task id, game name and image URL plus fixed values for
     * business_type, device_type and cateid. Appending "" turns a null name or URL into the text
     * "null" rather than a null map value.
     */
    private void saveData() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", thirdid + "");
        map.put("task_name", xianwanGameDetail.getData().getADInfo().getBaseInfo().getAdName() + "");
        map.put("business_type", "10");
        map.put("device_type", "1");
        map.put("img", xianwanGameDetail.getData().getADInfo().getBaseInfo().getImgUrl() + "");
        map.put("cateid", "14");
        // All three callbacks are empty, so the outcome of the post is not checked and never
        // blocks the play action that follows it.
        OkGoUtil.post(GameDetailsActivity4.this, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onException(String exception) {
            }
        });
    }

}
