/*
 * Shows a paged list of tasks and opens the task the user taps. getTaskListData asks GET_TASK_LIST
 * for one page of 10 rows, filtered by type and tagId. Page 1 replaces mTaskData and later pages
 * append to it; TaskAdapter reads that same list. A scroll to the end raises page and reloads
 * through handler, with isFinish gating how many loads can start. setTagId and ObtainedEvent start
 * again from page 1. A tap goes through a login check and a token check, then opens a screen
 * chosen by the task's type; a ZrbStopTaskEvent later removes that row.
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
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewTaskTabFragment extends Fragment {

    private static int mPageCount;
    private DialogUtil loadDialog;
    private Context mContext;
    private ListView mListView;
    private TaskAdapter adapter;
    private ArrayList<GameListInfo.GameListData> mTaskData;
    private View footerView, footerView_noData;
    private View alNoData;
    /**
     * True while one more page may be requested. onScroll clears it when it starts a load, and an
     * empty page clears it too.
     */
    private boolean isFinish = true;
    /**
     * Page number sent to the server, counted from 1.
     */
    private int page = 1;
    private int type = 0;
    /**
     * Category filter sent as "cate"; "0" together with type 0 is what the reset paths set.
     */
    private String tagId = "0";

    /**
     * param goes into a static field shared by every instance, so the last call's value wins. The
     * arguments bundle stays empty.
     */
    public static NewTaskTabFragment newInstance(int param) {
        mPageCount = param;
        NewTaskTabFragment fragment = new NewTaskTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The isRegistered guard is needed because onCreateView can run again for the same fragment
     * when its view is rebuilt, while unregistering waits for onDestroy.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return inflater.inflate(R.layout.fragment_new_task_tab, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // initView must run first: initData uses mListView and footerView_noData, which initView
        // sets.
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);

        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
        alNoData = view.findViewById(R.id.al_no_data);
    }

    /**
     * Footers are added before setAdapter and then removed at once, so the ListView wraps the
     * adapter for footers. On older platform levels a footer added after setAdapter is otherwise
     * refused, and getTaskListData adds them later.
     */
    private void initData() {
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mTaskData = new ArrayList<>();
        adapter = new TaskAdapter(mContext, mTaskData, type);
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);
    }

    /**
     * Builds the query for the current page, type and tagId, plus device data, then fills or
     * extends mTaskData on success.
     */
    public void getTaskListData() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("page", page + "");
        map.put("size", "10");
        map.put("type", type + "");
        map.put("cate", tagId);
        map.put("devicetype", "3");
        map.put("deviceid", DevicesUtil.getIMEI(mContext) + "");
        map.put("oaid", DevicesUtil.getIdfa(getActivity()));
        map.put("version", DevicesUtil.getVersion() + "");
        // SpConfig is reached through getActivity(), so the token entry is only added while the
        // fragment is attached. An empty token is sent when the user is not logged in.
        if (isAdded()) {
            if (SpConfig.getInstance(getActivity()).getUserInfo() != null && SpConfig.getInstance(getActivity()).getUserInfo().getToken() != null && !SpConfig.getInstance(getActivity()).getUserInfo().getToken().equals("")) {
                map.put("token", SpConfig.getInstance(getActivity()).getUserInfo().getToken());
            } else {
                map.put("token", "");
            }
        }
        OkGoUtil.get(mContext, CommonWeb.GET_TASK_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                try {
                    if (page == 1) {
                        mTaskData.clear();
                    }

                    // Whatever the page holds, the loading footer from onScroll goes away once an
                    // answer arrives.
                    if (mListView.getFooterViewsCount() > 0) {
                        mListView.removeFooterView(footerView);
                        mListView.removeFooterView(footerView_noData);
                    }

                    Gson gson = new Gson();
                    GameListInfo info = gson.fromJson(body, GameListInfo.class);
                    // When data is null, isFinish is left unchanged. After a scroll-triggered load
                    // it stays false until the user's next scroll or a reset sets it true.
                    if (info.getData() != null) {
                        ArrayList<GameListInfo.GameListData> list = info.getData();
                        mTaskData.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (page == 1) {
                            // Only a fresh first page scrolls back to the top; appended pages keep
                            // the user's place.
                            mListView.smoothScrollToPosition(0);
                        }

                        // An empty page marks the end of the list, and isFinish false stops
                        // further loads. A later page shows the no-data footer. Page 1 hides the
                        // list and shows the empty view; a page with rows shows the list again.
                        if (list.size() != 0) {
                            isFinish = true;
                            alNoData.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            isFinish = false;
                            if (page != 1) {
                                mListView.addFooterView(footerView_noData, null, false);
                            } else {
                                alNoData.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A body Gson cannot parse, or one whose getData() call fails, ends here and
                    // only shows a toast with the exception text.
                    ToastUtils.showShort(mContext, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The footers are cleared and page goes back to the one that failed, which the next
                // scroll asks for (onScrollStateChanged).
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                if (page > 1) {
                    page--;
                }
            }

            // Same handling as onError: footers cleared and the page number rolled back.
            @Override
            public void onException(String msg) {

                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fired by other screens through EventBus. It reopens paging and reloads from page 1, which
     * clears mTaskData once the answer arrives.
     */
    @Subscribe
    public void onEvent(ObtainedEvent event) {
        isFinish = true;
        page = 1;
        getTaskListData();
    }

    /**
     * event.position must still index mTaskData as it is now. The list has no header views, so row
     * positions equal data indexes. A row of another list is left to that list.
     */
    @Subscribe
    public void onEvent(ZrbStopTaskEvent event) {
        // list is the hashCode this fragment put into the ZrbWebViewActivity intent in checkToken,
        // next to the row's position.
        if (event.list != hashCode()) {
            return;
        }
        mTaskData.remove(event.position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the fragment, so the loader
     * thread's message runs getTaskListData back on that thread.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            getTaskListData();
            return false;
        }
    };
    Handler handler = new Handler(callback);

    private void initListener(final View view) {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is visible, paging is open and more than 5 items are
                // shown (footers included). For example, first 4 plus 6 visible equals total 10,
                // so a load starts. Clearing isFinish at once stops the repeated onScroll calls
                // from starting more loads.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && isFinish && totalItemCount > 5) {
                    isFinish = false;
                    mListView.addFooterView(footerView, null, false);
                    // Waits one second off the main thread, then moves to the next page (1 to 2,
                    // say) and lets handler run the request.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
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

        // Without a stored, non-empty token the tap opens LoginActivity instead of the task.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //调用接口
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    checkToken(position);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only a successful token check opens a task. Errors and exceptions are ignored, so the tap
     * does nothing. position is a row of mTaskData: the footers take no taps.
     */
    public void checkToken(final int position) {
        // Posts only the common map from OkGoUtil.getMap(). onSuccess does not read body, so any
        // success callback opens the task.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onException(String e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Java matches case 3 and case 4 before falling back to default, wherever default
                // is written. Type 3 loads the URL through PceggsWallUtils and logs the visit with
                // saveData. Type 4 opens ZrbWebViewActivity with the row position and this
                // fragment's hashCode, which ZrbStopTaskEvent uses to find the row. Every other
                // type opens TaskDetailsActivity.
                switch (mTaskData.get(position).getType()) {
                    default:
                        Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                        intent.putExtra("id", mTaskData.get(position).getId() + "");
                        intent.putExtra("cate", mTaskData.get(position).getCate());
                        intent.putExtra("type", mTaskData.get(position).getType());
                        startActivity(intent);
                        break;
                    case 3: //派趣
                        PceggsWallUtils.loadDetailAd(getActivity(), mTaskData.get(position).getUrl());
                        // The task URL is sent as the log's remark.
                        saveData(mTaskData.get(position).getId(), mTaskData.get(position).getTitle(), mTaskData.get(position).getLogopic(), mTaskData.get(position).getUrl(), mTaskData.get(position).getCateid());
                        break;
                    case 4: //自如邦
                        intent = new Intent(mContext, ZrbWebViewActivity.class);
                        intent.putExtra("id", mTaskData.get(position).getId() + "");
                        intent.putExtra("title", mTaskData.get(position).getTitle());
                        intent.putExtra("third_id", mTaskData.get(position).getThird_id());
                        intent.putExtra("cateid", mTaskData.get(position).getCateid());
                        intent.putExtra("imgurl", mTaskData.get(position).getLogopic());
                        intent.putExtra("position", position);
                        intent.putExtra("list", NewTaskTabFragment.this.hashCode());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Posts a participation record for the task opened through PceggsWallUtils. All three
     * callbacks are empty, so the result is ignored.
     */
    private void saveData(int id, String task_name, String img, String remark, int cateid) {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", id + "");
        map.put("task_name", task_name);
        map.put("business_type", "9");
        map.put("device_type", "1");
        map.put("img", img);
        map.put("remark", remark);
        map.put("cateid", cateid + "");
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onException(String e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
            }
        });
    }

    /**
     * Opens paging again, stores the new filter and loads page 1. The old rows stay on screen
     * until that answer clears them.
     */
    public void setTagId(String tagId, int type) {
        isFinish = true;
        page = 1;
        this.tagId = tagId;
        this.type = type;
        getTaskListData();
    }
}
