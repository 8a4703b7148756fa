/*
 * Shows search results passed in as a JSON string in the intent extra "data2", parsed with Gson
 * into a task list and a game list, each shown in its own list view with an empty-state view when
 * both are empty. Tapping a row first requires a stored user with a non-empty token, otherwise
 * LoginActivity opens. Task rows open an activity or ad-wall page chosen by type. Game rows first
 * post a token check, and only its success callback opens the target chosen by thirdType. Several
 * targets are followed by a participation log posted to SAVE_PARTAKE_LOG. The activity stays
 * registered on EventBus from init until onDestroy: ObtainedEvent rebuilds the lists, and
 * ZrbStopTaskEvent removes a task row that was opened from this instance.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.valmeren.boxsdk.DBox;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.SearchGameAdapter;
import com.pellatro.moa.millionsofallies.adapter.TaskSearchAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.ObtainedEvent;
import com.pellatro.moa.millionsofallies.entity.SearchDetailsInfo1;
import com.pellatro.moa.millionsofallies.entity.ZrbStopTaskEvent;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.pellatro.moa.millionsofallies.widght.MyListView;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.util.ArrayList;
import java.util.HashMap;

import jfq.wowan.com.myapplication.PlayMeUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener {
    private MyListView mListViewTask;
    private MyListView mListViewGame;
    private TextView tvTitle;
    private View alTask;
    private View alGame;
    private ScrollView mScrollView;
    private Context mContext;
    /**
     * Assigned only when the parsed game list is non-empty; the token-check callback indexes it by
     * the tapped row position, so it must stay the same list the game adapter shows.
     */
    private ArrayList<SearchDetailsInfo1.DataBean.GameBean> game;
    /**
     * Shared by the task adapter, the task click listener and the ZrbStopTaskEvent handler, so a
     * removal here is what the adapter redraws.
     */
    private ArrayList<SearchDetailsInfo1.DataBean.TaskBean> task;
    /**
     * Created lazily by the first checkToken call and reused afterwards; each network callback
     * dismisses it if it is showing.
     */
    private DialogUtil loadDialog;
    private TaskSearchAdapter taskSearchAdapter;
    private View alNoData;
    /**
     * Read in initData; passed to PlayMeUtil.openAdDetail together with imei for games with
     * thirdType 8.
     */
    private String oaid;
    private String imei;


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_details;
    }

    @Override
    public void init() {
        // The order below matters: initView must find the views before initData fills them and
        // before initListener attaches click handlers. The isRegistered guard avoids registering
        // twice, which EventBus rejects with an exception.
        mContext = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);//标题
        mListViewTask = findViewById(R.id.lv_task);
        alTask = findViewById(R.id.al_task);
        mListViewGame = findViewById(R.id.lv_game);
        alGame = findViewById(R.id.al_game);
        mScrollView = findViewById(R.id.scrollView);
        alNoData = findViewById(R.id.al_no_data);//无数据显示
        BaseUtil.setHeadTop(this, this.findViewById(R.id.head_top), R.color.white);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //全屏布局并设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Also runs on every ObtainedEvent. Each run re-reads the same intent extra and builds new
     * task and game lists and new adapters from it.
     */
    private void initData() {
        tvTitle.setText("搜索结果");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String data = bundle.getString("data2");
            // Gson returns null for a null JSON string, so a missing "data2" extra reaches the
            // null check below rather than throwing here.
            SearchDetailsInfo1 searchDetailsInfo1 = new Gson().fromJson(data, SearchDetailsInfo1.class);
            if (searchDetailsInfo1 != null && searchDetailsInfo1.getData() != null) {
                // The empty-state view shows only when both lists are null or empty. Example: 0
                // tasks and 2 games hides alNoData and alTask and shows alGame.
                if ((searchDetailsInfo1.getData().getTask() == null || searchDetailsInfo1.getData().getTask().size() == 0)
                        && (searchDetailsInfo1.getData().getGame() == null || searchDetailsInfo1.getData().getGame().size() == 0)) {
                    alNoData.setVisibility(View.VISIBLE);
                } else {
                    alNoData.setVisibility(View.GONE);
                }

                if (searchDetailsInfo1.getData().getTask() != null && searchDetailsInfo1.getData().getTask().size() > 0) {
                    alTask.setVisibility(View.VISIBLE);
                    // task stays null when there are no tasks. ZrbStopTaskEvent indexes into it
                    // only for a row opened from this list, so this branch has run.
                    task = searchDetailsInfo1.getData().getTask();
                    taskSearchAdapter = new TaskSearchAdapter(mContext, task, 0);
                    mListViewTask.setAdapter(taskSearchAdapter);
                } else {
                    alTask.setVisibility(View.GONE);
                }

                if (searchDetailsInfo1.getData().getGame() != null && searchDetailsInfo1.getData().getGame().size() > 0) {
                    game = searchDetailsInfo1.getData().getGame();
                    alGame.setVisibility(View.VISIBLE);
                    SearchGameAdapter adapter = new SearchGameAdapter(mContext, game);
                    mListViewGame.setAdapter(adapter);
                } else {
                    alGame.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the adapters are set so the page opens at the top of the ScrollView that
        // holds both lists.
        mScrollView.smoothScrollTo(0, 0);
        imei = DevicesUtil.getWwDeviceid(this);
        oaid = DevicesUtil.getIdfa(this);
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListViewTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A user counts as logged in only when user info exists and its token is non-null
                // and not "". Any other case sends the tap to LoginActivity.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    // Routing by task type: 3 opens the ad-wall detail page by URL and logs
                    // participation with business_type "9"; 4 opens ZrbWebViewActivity; every
                    // other type opens TaskDetailsActivity with id, cate and type.
                    if (task.get(position).getType() == 3) {
                        PceggsWallUtils.loadDetailAd(SearchDetailsActivity.this, task.get(position).getUrl());
                        saveTaskData(task.get(position).getId(), task.get(position).getTitle(), task.get(position).getLogopic(), task.get(position).getUrl(), task.get(position).getCateid());
                    } else if (task.get(position).getType() == 4) {
                        Intent intent = new Intent(mContext, ZrbWebViewActivity.class);
                        intent.putExtra("id", task.get(position).getId() + "");
                        intent.putExtra("type", task.get(position).getType());
                        intent.putExtra("title", task.get(position).getTitle());
                        intent.putExtra("third_id", task.get(position).getThird_id());
                        // position and this instance's hashCode travel with the intent so the
                        // ZrbStopTaskEvent handler can tell its own rows from rows opened by
                        // another instance and remove the right index.
                        intent.putExtra("position", position);
                        intent.putExtra("list", SearchDetailsActivity.this.hashCode());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                        intent.putExtra("id", task.get(position).getId() + "");
                        intent.putExtra("cate", task.get(position).getCate());
                        intent.putExtra("type", task.get(position).getType());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mListViewGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    // Game rows open only through the token-check request, so any game tap costs
                    // one network round trip before navigation.
                    checkToken(position);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any ObtainedEvent posted on the bus reloads both lists from the original intent data.
     */
    @Subscribe
    public void onEvent(ObtainedEvent obtainedEvent) {
        initData();
    }

    /**
     * Removes the row at event.position when the row was opened from this list. That index must
     * still match the current task list, which holds only while no earlier row has been removed.
     */
    @Subscribe
    public void onEvent(ZrbStopTaskEvent event) {
        // The list field carries the hashCode sent in the ZrbWebViewActivity intent; a different
        // value means the event belongs to another list, so nothing changes here.
        if (event.list != hashCode()) {
            return;
        }
        task.remove(event.position);
        taskSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.left_back) {
            finish();
        }
    }

    /**
     * Posts TOKEN_CHECK with the common parameter map. Only onSuccess navigates; onError and
     * onException just dismiss the dialog. position is captured as final because the callback runs
     * later and reads game at that index.
     */
    public void checkToken(final int position) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Dispatch on thirdType: 0, 1, 4, 5 and 6 open GameDetailsActivity to
                // GameDetailsActivity5; 3 opens DuoyuWebViewActivity; 2, 7, 8 and 9 open the ad
                // wall or an SDK page and then log with business_type "4", "14", "15" or "16". Any
                // other value only dismisses the dialog.
                if (game.get(position).getThirdType() == 0) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("id", game.get(position).getId());
                    intent.putExtra("title", game.get(position).getTitle());
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 2) {
                    PceggsWallUtils.loadDetailAd(SearchDetailsActivity.this, game.get(position).getUrl());
                    saveGameData(game.get(position).getThirdId() + "", game.get(position).getTitle(), game.get(position).getUrl(), game.get(position).getLogopic(), "4", game.get(position).getCateid() + "");
                } else if (game.get(position).getThirdType() == 1) {
                    Intent intent = new Intent(mContext, GameDetailsActivity2.class);
                    // This target receives thirdId as a String, unlike the integer extras used for
                    // thirdType 3, 4, 5 and 6.
                    intent.putExtra("ad_id", game.get(position).getThirdId() + "");
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 4) {
                    Intent intent = new Intent(mContext, GameDetailsActivity3.class);
                    // thirdId must be a decimal integer string here; for example "1024" becomes
                    // the int extra 1024. A non-numeric value makes parseInt throw
                    // NumberFormatException.
                    intent.putExtra("taojin_id", Integer.parseInt(game.get(position).getThirdId()));
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 5) {
                    Intent intent = new Intent(mContext, GameDetailsActivity4.class);
                    intent.putExtra("thirdid", Integer.parseInt(game.get(position).getThirdId()));
                    intent.putExtra("title", game.get(position).getTitle());
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 6) {
                    Intent intent = new Intent(mContext, GameDetailsActivity5.class);
                    intent.putExtra("thirdid", Integer.parseInt(game.get(position).getThirdId()));
                    intent.putExtra("title", game.get(position).getTitle());
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 3) {//多羽
                    Intent intent = new Intent(mContext, DuoyuWebViewActivity.class);
                    intent.putExtra("id", Integer.parseInt(game.get(position).getThirdId()));
                    intent.putExtra("title", game.get(position).getTitle());
                    intent.putExtra("img", game.get(position).getLogopic());
                    intent.putExtra("cateid", game.get(position).getCateid());
                    startActivity(intent);
                } else if (game.get(position).getThirdType() == 7) {
                    try {
                        // The user key is buyuserid, then "A", then userid. For example, buyuserid
                        // 12 and userid 345 give "12A345". The same pattern is built for thirdType
                        // 8 and 9.
                        String yw_id = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                        //先初始化SDK
                        YwSDK.Companion.init(getApplication(),
                                SpConfig.getInstance(SearchDetailsActivity.this).getYwKey(),
                                SpConfig.getInstance(SearchDetailsActivity.this).getYwId(), yw_id, "1",
                                DevicesUtil.getIdfa(mContext));
                        //打开任务详情页
                        YwSDK_WebActivity.Companion.open(mContext, game.get(position).getThirdId());
                        saveGameData(game.get(position).getThirdId() + "", game.get(position).getTitle(), game.get(position).getUrl(), game.get(position).getLogopic(), "14", game.get(position).getCateid() + "");

                    } catch (Exception e) {
                        ToastUtils.showLong(SearchDetailsActivity.this, e.toString());
                    }

                } else if (game.get(position).getThirdType() == 8) {
                    // Business id and key come from SpConfig; imei and oaid were read once in
                    // initData, not at tap time.
                    String business_id = SpConfig.getInstance(mContext).getwwId();
                    String key = SpConfig.getInstance(mContext).getwwKey();
                    String wangwang_id = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                    PlayMeUtil.openAdDetail(mContext, business_id, wangwang_id, game.get(position).getThirdId() + "", imei, oaid, key, "", "");
                    saveGameData(game.get(position).getThirdId() + "", game.get(position).getTitle(), game.get(position).getUrl(), game.get(position).getLogopic(), "15", game.get(position).getCateid() + "");
                } else if (game.get(position).getThirdType() == 9) {
                    String duxiang_id = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                    String key = SpConfig.getInstance(mContext).getdnId();
                    String taskId = game.get(position).getThirdId() + "";
                    // The key passed here is the value from getdnId; the SDK call receives it with
                    // the composed user id and the thirdId string.
                    DBox.boxTaskDetail(mContext, key, duxiang_id, taskId);
                    saveGameData(game.get(position).getThirdId() + "", game.get(position).getTitle(), game.get(position).getUrl(), game.get(position).getLogopic(), "16", game.get(position).getCateid() + "");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts one participation record to SAVE_PARTAKE_LOG with device_type fixed at "1". All three
     * callbacks are empty, so neither success nor failure reaches the user. Parameter order is id,
     * title, url, img; url goes in "remark".
     */
    private void saveGameData(String id, String title, String url, String img, String business_type, String cateid) {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", id);
        map.put("task_name", title);
        map.put("business_type", business_type);
        map.put("device_type", "1");
        map.put("remark", url);
        map.put("img", img);
        map.put("cateid", cateid);
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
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
     * Same endpoint as saveGameData, with business_type fixed at "9" and the int id and cateid
     * turned into strings with + "". Parameter order here is id, title, logopic, url, unlike
     * saveGameData, so callers must match each signature.
     */
    private void saveTaskData(int id, String title, String logopic, String url, int cateid) {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", id + "");
        map.put("task_name", title);
        map.put("business_type", "9");
        map.put("device_type", "1");
        map.put("img", logopic);
        map.put("remark", url);
        map.put("cateid", cateid + "");
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onException(String msg) {
            }
        });
    }
}
