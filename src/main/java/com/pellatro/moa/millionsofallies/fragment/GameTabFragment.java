/*
 * Shows one category of game tasks as a paged list. Pages of ten come from the server, and the
 * page counter, the isFinish gate and the two footers together drive loading more.
 * Pull-to-refresh, a LoginInfo event and setTagId each reset paging to page 1 and reload.
 * Scrolling to the bottom waits one second on a worker thread, then the Handler runs the request
 * on its looper. Tapping an item first needs a stored login token and then a successful token
 * check, after which the item's third-party type decides which detail screen or SDK opens.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.valmeren.boxsdk.DBox;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.DuoyuWebViewActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity3;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity4;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity5;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.adapter.GameAdapter;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameListData;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jfq.wowan.com.myapplication.PlayMeUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @describe:游戏任务界面
 */
public class GameTabFragment extends Fragment {
    /**
     * The hosting activity, set in onViewCreated before any other setup runs; every request,
     * dialog and intent uses it.
     */
    private Context mContext;
    private ListView mListView;
    /**
     * Backs the adapter, and tap positions index straight into it. It is cleared only when a
     * page-1 response arrives, so old rows stay visible until their replacement is ready.
     */
    private ArrayList<GameListData.DataBean> mData;
    private GameAdapter adapter;
    private static int mPageCount;
    /**
     * The load-more gate. True lets the bottom-of-list check request another page; false means a
     * page is pending or an empty page marked the end.
     */
    private boolean isFinish = true;
    /**
     * Category id sent as cateid; setTagId replaces it.
     */
    private String tagId = "18";

    /**
     * 1-based page number sent with each request. It goes up just before a load-more and goes back
     * down when that page fails or returns no data list.
     */
    private int page = 1;

    private TextView tvNoData;
    /**
     * footerView is the loading row shown while a further page is pending; footerView_noData is
     * shown after an empty page.
     */
    private View alNoData, footerView,footerView_noData;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String szImei;

    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
    };
    /**
     * Device ids read once in initData and handed to PlayMeUtil for type-8 items.
     */
    private String imei;
    private String oaid;
    /**
     * Rebuilt by each initPermission call from the permissions not yet granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private int mPosition;
    /**
     * getGameData shows the loading dialog only when this is true and page is 1.
     */
    private boolean isRefresh = false;

    /**
     * Created on first need and reused afterwards through show().
     */
    private DialogUtil loadDialog;

    /**
     * Attaches an empty argument Bundle, so later code can call getArguments() without a null
     * check.
     */
    public static GameTabFragment newInstance() {
        GameTabFragment fragment = new GameTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because onCreateView runs again whenever the view is recreated, while
        // unregistering waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With a null root, the layout_* attributes of the layout's root element are ignored.
        return inflater.inflate(R.layout.fragment_task_tab, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initData needs the views found by initView, and initListener needs the
        // footers and list that initData prepared.
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(LoginInfo login) {
        // The token, when present, is sent with the list request, so a login reloads from page 1.
        isRefresh = false;
        isFinish = true;
        page = 1;
        getGameData(tagId);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        tvNoData = view.findViewById(R.id.tv_no_data);
        alNoData = view.findViewById(R.id.al_no_data);

        mSwipeRefreshLayout = view.findViewById(R.id.al_refresh);

    }

    private void initData() {
        // The footers are added before setAdapter and then removed. On older platform versions,
        // footers could only be added before setAdapter, because that is when the list wraps the
        // adapter to support them; the wrapper stays, so later addFooterView calls work.
        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<>();
        adapter = new GameAdapter(mContext, mData);
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);

        //检查权限
        initPermission();
        // Uses getActivity(), which is non-null here because this runs from onViewCreated.
        imei = DevicesUtil.getWwDeviceid(getActivity());
        oaid = DevicesUtil.getIdfa(getActivity());
    }

    /**
     * @describe:检查权限
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Requests the whole permissions array, not only the entries collected in
            // mPermissionList.
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);//正常状态下获得信息
            // Initial load of page 1 for the current tagId.
            getGameData(tagId);
        }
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is at the top, so a downward
                // drag in mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // Bottom reached when the visible rows end at the last item, footers included.
                // Example: 10 rows, first visible 4, 6 visible gives 4 + 6 = 10, so a page is
                // fetched if isFinish is true. With 5 rows or fewer, no further page is ever
                // fetched.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish) {
                    if (totalItemCount > 5) {
                        // Cleared before the footer goes on, so the many onScroll calls that
                        // follow don't start more threads.
                        isFinish = false;
                        // The footer is added as not selectable, so taps on it never reach the
                        // item listener.
                        mListView.addFooterView(footerView, null, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The one-second pause keeps the loading footer in view. page
                                    // is raised on the worker thread, and the message brings
                                    // getGameData back to the Handler's looper.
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
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No user info, a null token or an empty token sends the user to the login screen
                // instead of opening the task.
                if (SpConfig.getInstance(mContext).getUserInfo() == null || SpConfig.getInstance(mContext).getUserInfo().getToken() == null || SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    checkToken(position);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = false;
                isFinish = true;
                page = 1;
                getGameData(tagId);
            }
        });
    }

    /**
     * Every message, whatever its what value, loads the current page for the current tagId.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getGameData(tagId);
            return false;
        }
    };

    /**
     * Bound to the looper of the thread that constructs this fragment, which is where
     * handleMessage runs.
     */
    Handler handler = new Handler(callback);

    //检测token是否有效
    public void checkToken(final int position) {

        // On the first call the dialog is only constructed; show() runs only on later calls.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        // Starts from OkGoUtil's base parameter map and adds nothing, so the check relies on what
        // that map carries.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // position indexes mData directly because no header views are added to the list
                // and its footers take no taps.
                // Dispatch is by third-party type. Types 2, 7, 8 and 9 also record participation
                // through saveData, each with its own business_type code.
                if (mData.get(position).getThirdType() == 0) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("id", mData.get(position).getId());
                    intent.putExtra("title", mData.get(position).getTitle());
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 1) {

                    Intent intent = new Intent(mContext, GameDetailsActivity2.class);
                    // Only this type sends thirdId as a String extra; types 4, 5, 6 and 3 put it
                    // in its own type.
                    intent.putExtra("ad_id", mData.get(position).getThirdId() + "");
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 2) {
                    PceggsWallUtils.loadDetailAd(getActivity(), mData.get(position).getUrl());
                    saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "4", mData.get(position).getCateid() + "");
                } else if (mData.get(position).getThirdType() == 4) {
                    Intent intent = new Intent(mContext, GameDetailsActivity3.class);
                    intent.putExtra("taojin_id", mData.get(position).getThirdId());
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 5) {

                    Intent intent = new Intent(mContext, GameDetailsActivity4.class);
                    intent.putExtra("thirdid", mData.get(position).getThirdId());
                    intent.putExtra("title", mData.get(position).getTitle());
                    startActivity(intent);

                } else if (mData.get(position).getThirdType() == 6) {
                    Intent intent = new Intent(mContext, GameDetailsActivity5.class);
                    intent.putExtra("thirdid", mData.get(position).getThirdId());
                    intent.putExtra("title", mData.get(position).getTitle());
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 3) {
                    Intent intent = new Intent(mContext, DuoyuWebViewActivity.class);
                    intent.putExtra("id", mData.get(position).getThirdId());
                    intent.putExtra("title", mData.get(position).getTitle());
                    intent.putExtra("img", mData.get(position).getLogopic());
                    intent.putExtra("cateid", mData.get(position).getCateid());
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 7) {
                    try {
                        // The SDK user id joins buyuserid and userid with "A"; for example 12 and
                        // 345 give "12A345". Types 8 and 9 build it the same way.
                        String videoUserId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();
                        YwSDK.Companion.init(getActivity().getApplication(), SpConfig.getInstance(getActivity()).getYwKey(), SpConfig.getInstance(getActivity()).getYwId(), videoUserId, "1", DevicesUtil.getIdfa(getActivity()));
                        YwSDK_WebActivity.Companion.open(getActivity(), mData.get(position).getThirdId() + "");
                        saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "14", mData.get(position).getCateid() + "");
                    } catch (Exception e) {
                        ToastUtils.showLong(getActivity(), e.toString());
                    }
                } else if (mData.get(position).getThirdType() == 8) {
                    String softId = SpConfig.getInstance(getActivity()).getwwId();
                    String softKey = SpConfig.getInstance(getActivity()).getwwKey();
                    String customUserId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();

                    // Passes the imei and oaid cached in initData, with empty strings for the last
                    // two arguments.
                    PlayMeUtil.openAdDetail(getActivity(), softId, customUserId, mData.get(position).getThirdId() + "", imei, oaid, softKey, "", "");
                    saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "15", mData.get(position).getCateid() + "");
                } else if (mData.get(position).getThirdType() == 9) {
                    String thirdUserId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();
                    String appKey = SpConfig.getInstance(getActivity()).getdnId();
                    // The app key comes from SpConfig.getdnId().
                    DBox.boxTaskDetail(getActivity(), appKey, thirdUserId, mData.get(position).getThirdId() + "");
                    saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "16", mData.get(position).getCateid() + "");
                }
            }

            @Override
            public void onException(String message) {
                // On failure no screen opens, so the user can tap the item again.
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
     * Sends a participation record and ignores the response; all three callbacks are empty. The
     * item's url goes in as remark, and business_type is the code chosen by the caller.
     */
    private void saveData(String taskId, String taskName, String remark, String img, String businesstype, String cateid) {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", taskId);
        map.put("task_name", taskName);
        map.put("business_type", businesstype);
        // device_type is always sent as "1".
        map.put("device_type", "1");
        map.put("remark", remark);
        map.put("img", img);
        map.put("cateid", cateid);
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onException(String message) {

            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }


    /**
     * Fetches one page for cateId using the current page value. Whichever callback runs, it stops
     * the refresh spinner, removes the footers and settles page and isFinish for the next scroll.
     */
    public void getGameData(String cateId) {
        // The dialog is created or shown only on a page-1 load that has isRefresh set.
        if (page == 1 && isRefresh) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        // Fixed list type "3" and page size 10; the server's page length therefore decides whether
        // the end has been reached.
        map.put("type", "3");
        map.put("page", page + "");
        map.put("size", "10");
        map.put("cateid", cateId);
        // deviceId is read through getIMEI at request time, while the imei field read in initData
        // is used only by type-8 taps.
        map.put("deviceId", DevicesUtil.getIMEI(mContext));
        map.put("oaid", DevicesUtil.getIdfa(getActivity()));
        map.put("version", DevicesUtil.getVersion() + "");
        // The token is added only when it is non-null and non-empty; otherwise the list is
        // requested anonymously.
        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals(""))
            map.put("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        OkGoUtil.get(mContext, CommonWeb.GET_GAME_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog != null) {
                    if (loadDialog.isShow()) {
                        loadDialog.dismiss();
                    }
                }
                // Cleared only when a page-1 response arrives, so mData always starts again from
                // the first page of the current category.
                if (page == 1) {
                    mData.clear();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Both footers are removed whichever one is showing, so each response starts with
                // none.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                GameListData gameListData = new Gson().fromJson(result, GameListData.class);
                // A null body or null data list leaves mData and isFinish untouched; after a load
                // more, page goes back one, so the user's next scroll asks for it again as after a
                // failure.
                if (gameListData != null && gameListData.getData() != null) {
                    ArrayList<GameListData.DataBean> list = gameListData.getData();
                    // A non-empty page is appended and reopens paging. An empty page shows the
                    // no-data footer and keeps isFinish false. The footer stays until the next
                    // response, so onScrollStateChanged doesn't reopen paging either; only a reset
                    // path does.
                    if (list.size() > 0) {
                        mData.addAll(list);
                        adapter.notifyDataSetChanged();
                        isFinish = true;
                    } else {
                        mListView.addFooterView(footerView_noData, null, false);
                        isFinish = false;
                    }
                } else if (page > 1) {
                    page--;
                }
            }

            // On failure page goes back to the page that failed, which the user's next scroll asks
            // for (onScrollStateChanged).
            @Override
            public void onException(String message) {
                if (loadDialog != null) {
                    if (loadDialog.isShow()) {
                        loadDialog.dismiss();
                    }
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

            // Same cleanup and page rollback as onException.
            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog != null) {
                    if (loadDialog.isShow()) {
                        loadDialog.dismiss();
                    }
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

    /**
     * Switches the category and reloads from page 1; rows of the old category stay until the new
     * response clears them.
     */
    public void setTagId(String tagId) {
        isFinish = true;
        isRefresh = false;
        page = 1;
        this.tagId = tagId;
        getGameData(tagId);
    }

    /**
     * Returns the MD5 of inStr's bytes in the platform default charset as 32 lowercase hex digits.
     * Null or empty input, or a missing MD5 provider, gives "".
     */
    public String string2MD5(String inStr) {

        if (TextUtils.isEmpty(inStr)) return "";

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        byte[] md5Bytes = md5.digest(inStr.getBytes());
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // The mask turns the signed byte into 0 to 255; for example, -1 becomes 255, which
            // prints as "ff".
            int val = md5Bytes[i] & 0xff;
            // Pads single-digit values so each byte takes two characters; for example, 10 becomes
            // "0a".
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
