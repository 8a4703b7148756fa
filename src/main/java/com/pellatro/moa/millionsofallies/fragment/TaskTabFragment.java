/*
 * Shows a paged, pull-to-refresh list of tasks for one category and type, fetched ten at a time
 * and parsed with Gson into mTaskData behind a TaskAdapter. A load starts from setTagId, a swipe
 * refresh or an ObtainedEvent, and each of these resets page to 1. Scrolling to the end adds a
 * loading footer and, after a pause on a worker thread, asks the handler for the next page, with
 * isFinish gating paging and the footers marking its state. Tapping a row first checks the session
 * token, then opens a screen chosen by the task's type, and a ZrbStopTaskEvent for this list
 * removes that row. EventBus registration made in onCreateView is undone in onDestroy.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.TaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.ZrbWebViewActivity;
import com.pellatro.moa.millionsofallies.adapter.TaskAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.pellatro.moa.millionsofallies.entity.ObtainedEvent;
import com.pellatro.moa.millionsofallies.entity.ZrbStopTaskEvent;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskTabFragment extends Fragment {
    private Context mContext;
    private ListView mListView;
    private ArrayList<GameListInfo.GameListData> mTaskData;
    private DialogUtil loadDialog;
    private TaskAdapter adapter;
    /**
     * True while scrolling may request another page; cleared when a load-more starts or a page
     * comes back empty, and set again by a refresh, setTagId, an ObtainedEvent or a touch scroll
     * with no footers attached.
     */
    private boolean isFinish = true;
    /**
     * 1-based page sent with each request; raised by the scroll worker thread and lowered again
     * when a later page fails.
     */
    private int page = 1;
    /**
     * type and tagId are sent as the type and cate parameters and change only through setTagId,
     * which also reloads from page 1; the adapter keeps the type it was built with.
     */
    private int type = 0;//类型
    private String tagId = "0";//分类id
    /**
     * Attached only while a load-more request is pending.
     */
    private View footerView;//数据加载
    /**
     * Empty-state view shown in place of the ListView when the first page has no rows.
     */
    private View alNoData;
    private View footerView_noData;//无数据
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Held class-wide, so the value is shared by every instance rather than kept per fragment.
     */
    private static int mPageCount;

    /**
     * The arguments bundle is empty; pageCount goes only to the static mPageCount.
     */
    public static TaskTabFragment newInstance(int pageCount) {
        mPageCount = pageCount;
        TaskTabFragment fragment = new TaskTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //广播事件注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check keeps a second onCreateView, as when the view is rebuilt while the
            // fragment lives on, from registering the same subscriber twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().register(this);
        }
        // With a null root, the layout_ attributes of the layout's root element are not applied.
        return inflater.inflate(R.layout.fragment_task_tab, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, which uses the list and the no-data footer it finds;
        // every later helper and request uses mContext.
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        // Inflated on its own rather than placed in the layout, because it is attached to and
        // detached from the list at runtime.
        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);
        alNoData = view.findViewById(R.id.al_no_data);
    }

    private void initData() {
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mTaskData = new ArrayList<>();
        adapter = new TaskAdapter(mContext, mTaskData, type);
        // Footers are present when setAdapter runs so the list wraps the adapter for footers;
        // older platform versions only allowed footers to be added later in that case. Removing
        // them straight after leaves the list with no footers, which onScrollStateChanged reads as
        // nothing pending.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);
    }

    //任务列表
    public void getTaskListData() {
        // The dialog is used only for first-page loads while the fragment is attached; the first
        // time it is only created, and later first-page loads show the same dialog again.
        if (isAdded() && page == 1) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // Ten rows per page.
        map.put("page", page + "");
        map.put("size", "10");
        map.put("type", "" + type);
        map.put("cate", tagId);//分类id
        map.put("devicetype", "3");
        map.put("deviceid", DevicesUtil.getIMEI(mContext));
        map.put("oaid", DevicesUtil.getIdfa(getActivity()));
        map.put("version", "" + DevicesUtil.getVersion());
        // Without a stored user or non-empty token, the token parameter is sent as an empty
        // string.
        if (SpConfig.getInstance(mContext).getUserInfo() != null
                && SpConfig.getInstance(mContext).getUserInfo().getToken() != null
                && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
            map.put("token", SpConfig.getInstance(getActivity()).getUserInfo().getToken());
        } else {
            map.put("token", "");
        }
        OkGoUtil.get(mContext, CommonWeb.GET_TASK_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // A first-page response replaces the list; later pages append to it.
                if (page == 1) {
                    mTaskData.clear();
                }
                // Whichever footer was attached is dropped; the no-data footer is added back below
                // only for an empty later page.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                Gson gson = new Gson();
                GameListInfo info = gson.fromJson(content, GameListInfo.class);
                // If data is null, nothing is added or notified and isFinish keeps its value.
                if (info.getData() != null) {
                    ArrayList<GameListInfo.GameListData> listData = info.getData();
                    mTaskData.addAll(listData);
                    adapter.notifyDataSetChanged();
                    if (page == 1) {
                        // Only a fresh first page scrolls back to the top; appended pages keep the
                        // scroll position.
                        mListView.smoothScrollToPosition(0);
                    }
                    // An empty page ends paging: isFinish stays false until a refresh, an
                    // ObtainedEvent or setTagId resets it. Past page 1 the no-data footer is
                    // shown; on page 1 the whole list is swapped for the empty view, and a page
                    // with rows swaps it back.
                    if (listData.size() != 0) {
                        isFinish = true;
                        alNoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        isFinish = false;
                        if (page != 1) {
                            // Passing false for isSelectable keeps the footer from taking taps, so
                            // row positions stay equal to data indices.
                            mListView.addFooterView(footerView_noData, null, false);
                        } else {
                            alNoData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                }
                // The refresh spinner stops whether or not data came back.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // After a failed load-more page goes back to the one that failed, which the user's
                // next scroll asks for (onScrollStateChanged).
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Same recovery as onException: dialog, footers, spinner and page are reset the
                // same way.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //广播取消注册
        if (EventBus.getDefault().isRegistered(TaskTabFragment.this)) {
            EventBus.getDefault().unregister(TaskTabFragment.this);
        }
    }


    //监听任务是否完成，完成以后刷新任务列表
    @Subscribe
    public void onEvent(ObtainedEvent event) {
        // Same reset as a swipe refresh: paging on, page 1, reload.
        isFinish = true;
        page = 1;
        getTaskListData();
    }

    //圈子宝任务是否完成，完成以后发从列表中去除
    @Subscribe
    public void onEvent(ZrbStopTaskEvent event) {
        // event.position is the index handed to ZrbWebViewActivity. It is valid only while
        // mTaskData has not been reloaded or reordered since the click. A row of another list is
        // left to that list.
        if (event.list != hashCode()) {
            return;
        }
        mTaskData.remove(event.position);
        adapter.notifyDataSetChanged();
    }

    private void initListener(View view) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page that failed leaves paging off and no footer (the loading and no-data
                // footers mark a pending page and the end): the user's next scroll asks again.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mListView.getFooterViewsCount() == 0) {
                    isFinish = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so a downward
                // drag mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // Asks for the next page once the last item is on screen, no load is pending and
                // the list holds more than five items, footers included. Example: first 4, visible
                // 6, total 10 gives 4 + 6 == 10, so page 2 is requested; a list of five rows never
                // pages.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish && totalItemCount > 5) {
                    // Cleared before the footer goes in, so onScroll calls during the one-second
                    // pause do not start a second load.
                    isFinish = false;
                    mListView.addFooterView(footerView, null, false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // After a one-second pause, page is bumped off the main thread and
                                // the request is sent through the handler, so getTaskListData runs
                                // on the handler's looper.
                                Thread.sleep(1000);
                                page++;
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转详情
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    checkToken(position);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFinish = true;
                page = 1;
                getTaskListData();
            }
        });
    }

    /**
     * Runs getTaskListData for every message whatever its what; returning false lets the Handler's
     * own handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            getTaskListData();
            return false;
        }
    };
    /**
     * Created without an explicit looper, so it uses the looper of the thread that constructs the
     * fragment, and the paging worker thread posts back to it.
     */
    Handler handler = new Handler(callback);

    //检测会话是否安全
    public void checkToken(final int position) {
        // A row opens only when the token check succeeds; on a failure the dialog is closed and
        // nothing opens.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // position is used directly as a data index; the list has no header views and its
                // footers take no taps, so row positions match mTaskData indices. Type 3 opens the
                // PceggsWall detail and logs participation, type 4 opens the web task page, and
                // every other type opens TaskDetailsActivity.
                switch (mTaskData.get(position).getType()) {
                    default:
                        //跳转任务详情
                        Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                        // The id is sent as a string, while type goes as the task's own value.
                        intent.putExtra("id", "" + mTaskData.get(position).getId());
                        intent.putExtra("cate", mTaskData.get(position).getCate());
                        intent.putExtra("type", mTaskData.get(position).getType());
                        startActivity(intent);
                        break;
                    case 3://问卷
                        PceggsWallUtils.loadDetailAd(getActivity(), mTaskData.get(position).getUrl());
                        // Logs participation with the task's id, title, logo, url and cateid; the
                        // reply is not acted on.
                        saveData(mTaskData.get(position).getId(), mTaskData.get(position).getTitle(),
                                mTaskData.get(position).getLogopic(), mTaskData.get(position).getUrl(),
                                mTaskData.get(position).getCateid());
                        break;
                    case 4://圈子宝
                        //  跳转到WEB页面去做任务
                        intent = new Intent(mContext, ZrbWebViewActivity.class);
                        intent.putExtra("id", "" + mTaskData.get(position).getId());
                        intent.putExtra("title", mTaskData.get(position).getTitle());
                        intent.putExtra("third_id", mTaskData.get(position).getThird_id());
                        intent.putExtra("cateid", mTaskData.get(position).getCateid());
                        intent.putExtra("imgurl", mTaskData.get(position).getLogopic());
                        intent.putExtra("position", position);
                        // Together with position, this lets onEvent(ZrbStopTaskEvent) tell this
                        // fragment's list from others by comparing it with hashCode().
                        intent.putExtra("list", TaskTabFragment.this.hashCode());
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onException(String msg) {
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

    //问卷点击保存
    private void saveData(int id, String title, String imgurl, String url, int cateid) {
        // Sends fixed business_type and device_type values with the task fields passed in; all
        // three callbacks are empty, so success and failure look the same here.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", id + "");
        map.put("task_name", title);
        map.put("business_type", "9");
        map.put("device_type", "1");
        map.put("img", imgurl);
        map.put("remark", url);
        map.put("cateid", cateid + "");
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String content, Call call, Response response) {

            }

            @Override
            public void onException(String msg) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * Switches category and type, turns paging back on and loads page 1; in this class this is the
     * only load that takes a new category or type.
     */
    public void setTagId(String tagId, int type) {
        isFinish = true;
        page = 1;
        this.tagId = tagId;
        this.type = type;
        getTaskListData();
    }
}
