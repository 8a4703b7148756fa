/*
 * Shows the detail screen for one task, identified by the "thirdid" extra, and lets the user
 * switch between its award, top-up and ranking lists and start it. init binds the views, reads the
 * extras and fires two independent requests. One loads the detail that fills the header and lists;
 * the other fetches a download link. Both callbacks only write fields: xiquGameDetail, cateid, the
 * award lists and downloadUrl. The click handlers read those fields later, so the play and task
 * buttons do nothing until the detail has arrived. Tab clicks swap which list is visible, and
 * changeView moves the underline and the highlight colour to the chosen tab.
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
import com.pellatro.moa.millionsofallies.adapter.RankingAdapter5;
import com.pellatro.moa.millionsofallies.adapter.XiquGameDetailRewardAdapter;
import com.pellatro.moa.millionsofallies.adapter.XiquTopupAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.BaseInfo;
import com.pellatro.moa.millionsofallies.entity.XianWanDownloadUrl;
import com.pellatro.moa.millionsofallies.entity.XiquGameDetail;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 任务详情
 */
public class GameDetailsActivity5 extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack,ivIcon;
    private TextView tvTitle,tvGameTitle,tvTopGold,tvId,tvGameData;
    private AutoLinearLayout alTieShi,alTask,alRecharge,alRanking;
    private TextView tvTieshi,tvTask,tvRecharge,tvRanking,tvPlay,tvLingjiang,tvType;
    private View taskLine,rechargeLine,rankingLine;
    private MyListView mListViewReward, mListViewRanking,mListViewTopup;
    private DialogUtil loadDialog;
    /**
     * Read from the "thirdid" extra and left at 0 if the intent has no extras; it is sent as "id"
     * in both requests and as "task_id" in saveData.
     */
    private int thirdid;
    private String title;
    /**
     * These lists are replaced by the lists inside the parsed detail rather than filled, so after
     * a load they are the same objects the adapters hold.
     */
    private List<XiquGameDetail.DataBean.ActivityListBean> mRankingData;
    private List<XiquGameDetail.DataBean.ADInfoBean.AwardListBean.Award0Bean> award0Data;
    private List<XiquGameDetail.DataBean.ADInfoBean.AwardListBean.Award1Bean> award1Data;

    /**
     * Set only when the download-link response has code 1; otherwise it stays null and play falls
     * back to a toast.
     */
    private String downloadUrl;
    /**
     * Copied from the detail response so that saveData can send it with the participation log.
     */
    private String cateid;
    /**
     * Null until the first detail response parses; the task and play handlers check it before
     * using it.
     */
    private XiquGameDetail xiquGameDetail;
    private XiquGameDetailRewardAdapter xiquGameDetailRewardAdapter;
    private RankingAdapter5 rankingAdapter5;
    /**
     * Tab titles from the server: entry 0 labels the task tab and entry 1 labels the recharge tab.
     */
    private List<String> awardName;
    private XiquTopupAdapter xiquTopupAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_details5;
    }

    /**
     * initView must run first: the request callbacks started from initData write into the views,
     * and initListener attaches handlers to them.
     */
    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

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
        mListViewTopup = findViewById(R.id.lv_recharge);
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
     * The three lists are created before getData so the clear() calls in its callback never meet
     * null.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            thirdid = bundle.getInt("thirdid");
            title = bundle.getString("title");
        }

        award0Data = new ArrayList<>();
        award1Data = new ArrayList<>();
        mRankingData = new ArrayList<>();
        getData();
        getDownloadUrl();
    }

    /**
     * On the first call only the dialog object is built; show() is called only on later calls,
     * such as a refresh.
     */
    private void getData() {
        if (loadDialog == null){
            loadDialog = new DialogUtil(this);

        }else {
            loadDialog.show();
        }
        // Starts from the shared base parameters of OkGoUtil.getMap and adds the task id and the
        // device identifiers.
        HashMap<String,String> map = OkGoUtil.getMap();
        map.put("type","3");
        map.put( "device",DevicesUtil.getIMEI(this));
        map.put( "id",thirdid+"");
        map.put("oaid",DevicesUtil.getIdfa(this));
        map.put("version",DevicesUtil.getVersion()+"");
        OkGoUtil.get(this, CommonWeb.GET_XIQU_DETAIL, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Each of the three outcomes dismisses the dialog only when it is showing.
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                // An exception during parsing or view filling is caught and dropped, so the update
                // simply stops at that step with no message.
                try {
                    Gson gson = new Gson();
                    xiquGameDetail = gson.fromJson(s, XiquGameDetail.class);
                    // Clearing the old lists first matters only to anything that still holds them;
                    // the fields are reassigned just below.
                    award0Data.clear();
                    award1Data.clear();
                    mRankingData.clear();

                    // Kept for saveData, which sends it when the user starts the task.
                    cateid = xiquGameDetail.getData().getCateid();

                    awardName = xiquGameDetail.getData().getADInfo().getAwardName();


                    // The task (award0) list is the one shown by default after a load.
                    award0Data = xiquGameDetail.getData().getADInfo().getAwardList().getAward0();
                    xiquGameDetailRewardAdapter =
                            new XiquGameDetailRewardAdapter(GameDetailsActivity5.this, award0Data);
                    mListViewReward.setAdapter(xiquGameDetailRewardAdapter);
                    xiquGameDetailRewardAdapter.notifyDataSetChanged();

                    // The ranking adapter is built once per load; the ranking tab only toggles its
                    // visibility later.
                    mRankingData = xiquGameDetail.getData().getActivityList();

                    rankingAdapter5 = new RankingAdapter5(GameDetailsActivity5.this,mRankingData);
                    mListViewRanking.setAdapter(rankingAdapter5);
                    rankingAdapter5.notifyDataSetChanged();
                    // Runs last because it reads awardName and the award lists set above.
                    setViewData();
                }catch (Exception e){

                }
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }

    /**
     * Fills the header from the detail's BaseInfo and decides which tabs appear, based on the
     * lists and on how many award names arrived.
     */
    private void setViewData() {
        // The title comes from the intent extra, not from the response.
        tvTitle.setText("[休]"+title);
        Glide.with(this).
                load(xiquGameDetail.getData().getADInfo().getBaseInfo().getImgUrl()).
                transform(new GlideRoundTransform(this,20)).
                into(ivIcon);
        tvGameTitle.setText("[休]"+xiquGameDetail.getData().getADInfo().getBaseInfo().getAdName());
        tvTopGold.setText(xiquGameDetail.getData().getADInfo().getBaseInfo().getAppAMoney());
        // From Android 10 (Q) on, the value from getIdfa is shown; older versions show the IMEI.
        // The long-press copy uses the same rule.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            tvId.setText("设备码: "+ DevicesUtil.getIdfa(this));
        }else {
            tvId.setText("设备码: "+ DevicesUtil.getIMEI(this));
        }
        // The server text is HTML and is rendered with Html.fromHtml rather than shown raw.
        tvGameData.setText(Html.fromHtml(xiquGameDetail.getData().getADInfo().getBaseInfo().getAppShowMsg()));
        // The tip block appears only when the description is non-empty; otherwise both its
        // container and its text are hidden.
        if (StringUtil.isEmpty(xiquGameDetail.getData().getADInfo().getBaseInfo().getAppDescription())){
            alTieShi.setVisibility(View.GONE);
            tvTieshi.setVisibility(View.GONE);
        }else {
            alTieShi.setVisibility(View.VISIBLE);
            tvTieshi.setVisibility(View.VISIBLE);
            tvTieshi.setText(Html.fromHtml(xiquGameDetail.getData().getADInfo().getBaseInfo().getAppDescription()));
        }
        // The ranking tab appears only when the activity list is non-null and has at least one
        // entry.
        if (xiquGameDetail.getData().getActivityList()!=null && xiquGameDetail.getData().getActivityList().size()>0){
            alRanking.setVisibility(View.VISIBLE);
            tvRanking.setText("排名");
        }else {
            alRanking.setVisibility(View.GONE);
        }

        // The task tab is shown and titled with awardName[0] when award0 is non-null and at least
        // one award name exists.
        if (xiquGameDetail.getData().getADInfo().getAwardList().getAward0()!=null &&
                !xiquGameDetail.getData().getADInfo().getAwardList().getAward0().equals("")&&
                awardName.size()>0){
            alTask.setVisibility(View.VISIBLE);
            alRecharge.setVisibility(View.GONE);
            tvTask.setText(awardName.get(0));
        }
        // The recharge tab needs award1 and at least two award names. For example, if awardName
        // has one entry, the recharge tab stays hidden even when award1 has items. This branch
        // also shows the task tab.
        if (xiquGameDetail.getData().getADInfo().getAwardList().getAward1()!=null &&
                !xiquGameDetail.getData().getADInfo().getAwardList().getAward1().equals("")
                &&
                awardName.size()>1){
            award1Data = xiquGameDetail.getData().getADInfo().getAwardList().getAward1();
            alTask.setVisibility(View.VISIBLE);
            alRecharge.setVisibility(View.VISIBLE);
            tvRecharge.setText(awardName.get(1));
            xiquTopupAdapter = new XiquTopupAdapter(this,award1Data);
            mListViewTopup.setAdapter(xiquTopupAdapter);
            xiquTopupAdapter.notifyDataSetChanged();
        }else {
            alRecharge.setVisibility(View.GONE);
        }

    }


    /**
     * A single onClick handles every tab and button below by switching on the view id.
     */
    private void initListener() {
        ivBack.setOnClickListener(this);
        alTask.setOnClickListener(this);
        alRecharge.setOnClickListener(this);
        alRanking.setOnClickListener(this);
        tvPlay.setOnClickListener(this);
        findViewById(R.id.al_refresh).setOnClickListener(this);

        // A long press copies the same device code that tvId shows, choosing IMEI or the getIdfa
        // value by Android version.
        findViewById(R.id.al_long).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    cm.setText(DevicesUtil.getIdfa(GameDetailsActivity5.this));
                }else {
                    cm.setText(DevicesUtil.getIMEI(GameDetailsActivity5.this));
                }
                ShowToast(GameDetailsActivity5.this,"BM复制成功");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A refresh reloads only the detail; the download link is not fetched again.
            case R.id.al_refresh:
                getData();
                break;
            case R.id.left_back:
                finish();
                break;
            case R.id.al_task:
                // The award lists come with the detail: before it has loaded the tab does nothing.
                if (xiquGameDetail == null){
                    break;
                }
                changeView(R.id.al_task);
                // The adapter is rebuilt from the current detail each time the tab is clicked.
                award0Data = xiquGameDetail.getData().getADInfo().getAwardList().getAward0();
                xiquGameDetailRewardAdapter =
                        new XiquGameDetailRewardAdapter(this, award0Data);
                mListViewReward.setAdapter(xiquGameDetailRewardAdapter);
                xiquGameDetailRewardAdapter.notifyDataSetChanged();
                mListViewReward.setVisibility(View.VISIBLE);
                mListViewRanking.setVisibility(View.GONE);
                mListViewTopup.setVisibility(View.GONE);
                tvLingjiang.setVisibility(View.VISIBLE);
                tvType.setText("状态");
                break;
            // Rebuilds the top-up adapter from award1 and shows that list in place of the reward
            // and ranking lists.
            case R.id.al_recharge:
                changeView(R.id.al_recharge);
                award1Data = xiquGameDetail.getData().getADInfo().getAwardList().getAward1();
                xiquTopupAdapter = new XiquTopupAdapter(this,award1Data);
                mListViewTopup.setAdapter(xiquTopupAdapter);
                xiquTopupAdapter.notifyDataSetChanged();
                mListViewTopup.setVisibility(View.VISIBLE);
                mListViewRanking.setVisibility(View.GONE);
                mListViewReward.setVisibility(View.GONE);
                tvLingjiang.setVisibility(View.VISIBLE);
                tvType.setText("状态");
                break;
            // The ranking adapter was set during the load, so this case only swaps visibility,
            // hides the reward column header and highlights the tab.
            case R.id.al_ranking:
                mListViewReward.setVisibility(View.GONE);
                mListViewRanking.setVisibility(View.VISIBLE);
                mListViewTopup.setVisibility(View.GONE);
                tvType.setText("排名");
                tvLingjiang.setVisibility(View.GONE);
                changeView(R.id.al_ranking);
                break;
            // Nothing to play until the detail has loaded. Then it logs participation and opens the
            // installed app by its package name. If the app is not installed, it opens the download
            // link. If getDownloadUrl has not set a link, it shows a toast instead; the link stays
            // null unless the server answered with code 1.
            case R.id.tv_play:
                if (xiquGameDetail == null){
                    break;
                }
                // The participation log is posted before the app or browser opens, and its result
                // is not awaited.
                saveData();
                if (AppUtils.checkApplication(this,
                        xiquGameDetail.getData().getADInfo().getBaseInfo().getPageName())){
                    AppUtils.openApp(this,
                            xiquGameDetail.getData().getADInfo().getBaseInfo().getPageName());
                }else {
                    if (!StringUtil.isEmpty(downloadUrl)){
                        AppUtils.openBrowser(GameDetailsActivity5.this,downloadUrl);
                    }else {
                        ShowToast(this,"该任务无法试玩");
                    }

                }
                break;
        }
    }

    /**
     * Marks one tab as selected: its underline is VISIBLE while the others are INVISIBLE, so they
     * keep their space and the row does not shift. Its text uses the main colour. The al_number
     * case resets all three tabs to unselected.
     */
    private void changeView(int id) {
        switch (id){
            case R.id.al_task:
                taskLine.setVisibility(View.VISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                tvTask.setTextColor(getResources().getColor(R.color.main_text_color));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));
                break;
            case R.id.al_recharge:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.VISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                tvRecharge.setTextColor(getResources().getColor(R.color.main_text_color));
                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));

                break;
            case R.id.al_ranking:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.VISIBLE);
                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            case R.id.al_number:
                taskLine.setVisibility(View.INVISIBLE);
                rechargeLine.setVisibility(View.INVISIBLE);
                rankingLine.setVisibility(View.INVISIBLE);
                tvTask.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRecharge.setTextColor(getResources().getColor(R.color.hint_text_color2));
                tvRanking.setTextColor(getResources().getColor(R.color.hint_text_color2));
                break;
        }
    }

    /**
     * Sends the same task and device parameters as getData, plus the stored user token, directly
     * through OkGo instead of OkGoUtil.
     */
    private void getDownloadUrl(){
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "3");
        params.put( "device", DevicesUtil.getIMEI(this));
        params.put( "id",thirdid+"");
        params.put("oaid", DevicesUtil.getIdfa(this));
        params.put("version",DevicesUtil.getVersion()+"");

        GetRequest request = OkGo.get(CommonWeb.GET_XIQU_URL);

        request.params("token", SpConfig.getInstance(this).getUserInfo().getToken());
        for (String key:params.keySet()){
            request.params(key, params.get(key));
        }
        // REQUEST_FAILED_READ_CACHE makes OkGo fall back to a cached response when the network
        // request fails.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // The body is parsed twice: first as BaseInfo to read the code, then as
                // XianWanDownloadUrl only when the code is 1.
                BaseInfo baseInfo = gson.fromJson(s, BaseInfo.class);
                if (baseInfo.getCode()==1){
                    XianWanDownloadUrl url = gson.fromJson(s, XianWanDownloadUrl.class);
                    downloadUrl = url.getData().getUrl();
                }else if (baseInfo.getCode()==0){
                    ShowToast(GameDetailsActivity5.this, baseInfo.getMsg());
                }
            }

            // Shares the loading dialog with getData and dismisses it if it is showing.
            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }
    /**
     * Posts a participation log for this task and ignores every result. Appending "" turns a null
     * name or image URL into the text "null".
     */
    private void saveData() {
        HashMap<String, String> okGoMap = OkGoUtil.getMap();
        okGoMap.put("task_id", thirdid + "");
        okGoMap.put("task_name", xiquGameDetail.getData().getADInfo().getBaseInfo().getAdName() + "");
        okGoMap.put("business_type", "11");
        okGoMap.put("device_type", "1");
        okGoMap.put("img", xiquGameDetail.getData().getADInfo().getBaseInfo().getImgUrl() + "");
        okGoMap.put("cateid", cateid);
        OkGoUtil.post(this, WebSite.SAVE_PARTAKE_LOG, okGoMap, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void onException(String s) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }
}
