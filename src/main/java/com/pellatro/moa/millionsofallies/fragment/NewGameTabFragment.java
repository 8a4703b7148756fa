/*
 * Shows one category of game tasks as a paged list and opens the right detail screen or partner
 * SDK when a row is tapped. setTagId resets paging and loads page 1. Reaching the bottom of the
 * list adds a loading footer, waits a second on a worker thread, then advances page and posts to
 * handler, which calls getGameData on the handler's thread. Each response appends rows or adds the
 * end footer, while failures roll page back. isFinish, page and both footer views form the paging
 * state that these paths share. A tap requires a stored login token, checks it with the server,
 * then dispatches on the row's thirdType.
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
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameListData;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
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

public class NewGameTabFragment extends Fragment {

    private Context mContext;
    private String tagId;
    private ListView mListView;
    private ArrayList<GameListData.DataBean> mData;
    private GameAdapter adapter;
    private int mPosition;
    private View footerView;
    private View footerView_noData;
    /**
     * Gate for paging: true lets the next bottom-of-list scroll start a load; false while a page
     * is pending or after the list has ended.
     */
    private boolean isFinish = true;
    /**
     * 1-based page of the next or current request; incremented before a scroll load and
     * decremented again when that load fails.
     */
    private int page = 1;
    private static int mPageCount;
    private View alNoData;
    private TextView tvNoData;
    private String imei;

    private static final int REQUEST_CODE = 0;
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
    };
    private String oaid;
    private String szImei;

    /**
     * Arguments are an empty Bundle; the category arrives later through setTagId.
     */
    public static NewGameTabFragment newInstance() {
        NewGameTabFragment fragment = new NewGameTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_game, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mContext must be set first, because initData and a possible first load in initPermission
        // use it, and that load also needs the list and adapter built by initView and initData.
        mContext = getActivity();
        initView(view);
        initData();
        initListener(view);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        tvNoData = view.findViewById(R.id.tv_no_data);
        alNoData = view.findViewById(R.id.al_no_data);

        // Read once per view; the type 8 tap passes these cached values to the SDK.
        imei = DevicesUtil.getWwDeviceid(getActivity());
        oaid = DevicesUtil.getIdfa(getActivity());
    }

    private void initData() {
        footerView_noData = View.inflate(mContext, R.layout.view_no_data, null);
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<>();
        adapter = new GameAdapter(mContext, mData);
        // Footers are added before setAdapter so ListView wraps the adapter in a
        // header/footer-aware one, which lets footers be added and removed later. Both are removed
        // straight away, so the list starts with no footer.
        mListView.addFooterView(footerView);
        mListView.addFooterView(footerView_noData);
        mListView.setAdapter(adapter);
        mListView.removeFooterView(footerView);
        mListView.removeFooterView(footerView_noData);
        initPermission();
    }

    /**
     * Rebuilt on each initPermission call; it only decides whether a request is needed.
     */
    private List<String> mPermissionList = new ArrayList<>();

    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // If even one permission is missing, the whole array is requested, and no load is started
        // from here.
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
        } else if (tagId != null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Until setTagId gives the category, setTagId's own load is the first one.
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
                // True when the last row, counting footers, is on screen. With 10 rows and 4 + 6
                // visible, 4 + 6 == 10 starts page 2.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // More than 5 rows are needed, so a short list that fits on screen never
                    // triggers paging; clearing isFinish stops the repeated onScroll calls from
                    // starting more threads.
                    if (isFinish && totalItemCount > 5) {
                        isFinish = false;
                        // Added as not selectable, so the loading footer takes no taps.
                        mListView.addFooterView(footerView, null, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    // page advances off the main thread before the message is
                                    // sent; the handler then loads it with the current tagId.
                                    page = page + 1;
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

                // Only a non-null user with a non-empty token may open a task; anyone else is sent
                // to LoginActivity.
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
     * position indexes mData directly, which holds because the list has no header views and its
     * footers take no taps. If the token check fails or errors, the tap does nothing.
     */
    public void checkToken(int position) {
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.TOKEN_CHECK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

                // The row is read when the response arrives, not when it was tapped. Types 0, 1,
                // 3, 4, 5 and 6 open an in-app activity, each with its own extras. Types 2, 7, 8
                // and 9 hand off to a partner and then log the visit with business_type 4, 14, 15
                // or 16. Any other type does nothing.
                if (mData.get(position).getThirdType() == 0) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("id", mData.get(position).getId());
                    intent.putExtra("title", mData.get(position).getTitle());
                    startActivity(intent);
                } else if (mData.get(position).getThirdType() == 1) {
                    Intent intent = new Intent(mContext, GameDetailsActivity2.class);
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
                        // The partner user id joins two stored ids with "A"; buyuserid 12 and
                        // userid 345 give "12A345". Types 8 and 9 build it the same way.
                        String userId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();
                        YwSDK.Companion.init( getActivity().getApplication(), SpConfig.getInstance(getActivity()).getYwKey(), SpConfig.getInstance(getActivity()).getYwId(), userId, "1", DevicesUtil.getIdfa(getActivity()));
                        YwSDK_WebActivity.Companion.open(getActivity(), mData.get(position).getThirdId() + "");
                        saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "14", mData.get(position).getCateid() + "");

                    } catch (Exception e) {
                        // Any failure in the SDK init or open is caught here and shown as a long
                        // toast of the exception text, so the tap does not crash the screen.
                        ToastUtils.showLong(getActivity(), e.toString());
                    }

                } else if (mData.get(position).getThirdType() == 8) {

                    String isvId = SpConfig.getInstance(getActivity()).getwwId();
                    String keyNo = SpConfig.getInstance(getActivity()).getwwKey();
                    String userId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();
                    PlayMeUtil.openAdDetail(getActivity(), isvId, userId, mData.get(position).getThirdId()+"", imei, oaid, keyNo, "", "");

                    saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "15", mData.get(position).getCateid() + "");

                }else if (mData.get(position).getThirdType()==9) {
                    String userId = SpConfig.getInstance(getActivity()).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(getActivity()).getUserInfo().getUserid();
                    String appKey = SpConfig.getInstance(getActivity()).getdnId();
                    DBox.boxTaskDetail(getActivity(),appKey,userId,mData.get(position).getThirdId()+"");
                    saveData(mData.get(position).getThirdId() + "", mData.get(position).getTitle(), mData.get(position).getUrl(), mData.get(position).getLogopic(), "16", mData.get(position).getCateid() + "");
                }
            }

            @Override
            public void onException(String e) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }

    /**
     * Posts a participation log for a task opened through a partner. All three callbacks are
     * empty, so the result is ignored and a failed log is never retried. The url is sent as remark
     * and device_type is fixed at "1".
     */
    private void saveData(String task_id, String taskName, String url, String img, String businesstype, String cateid) {

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", task_id);
        map.put("task_name", taskName);
        map.put("business_type", businesstype);
        map.put("device_type", "1");
        map.put("remark", url);
        map.put("img", img);
        map.put("cateid", cateid);
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {

            }

            @Override
            public void onException(String e) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }

    /**
     * Runs getGameData for the worker thread's message; returning false lets the Handler's own
     * handleMessage run too.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            getGameData(tagId);
            return false;
        }
    };

    /**
     * Built with no explicit Looper, so it uses the Looper of the thread that creates the
     * fragment; that is where the list is later changed.
     */
    Handler handler = new Handler(callback);


    public void getGameData(String cateid) {
        // type is fixed at "3". The token is added only when a non-empty one is stored, so a guest
        // still gets the list.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type", "3");
        // page is 1-based and the page size is fixed at 10.
        map.put("page", page + "");
        map.put("size", "10");
        map.put("cateid", cateid);
        map.put("deviceId", DevicesUtil.getIMEI(mContext));
        map.put("oaid", DevicesUtil.getIdfa(getActivity()));
        map.put("version", DevicesUtil.getVersion() + "");

        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
            map.put("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        }

        OkGoUtil.get(mContext, CommonWeb.GET_GAME_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                // Page 1 replaces the list rather than extending it, which is how a new category
                // from setTagId drops the old rows.
                if (page == 1) {
                    mData.clear();
                }
                //移除脚布局
                if (mListView.getFooterViewsCount() > 0) {
                    // Both footers are removed whenever any is present; the footer views may or
                    // may not already be attached.
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }

                Gson gson = new Gson();
                GameListData data = gson.fromJson(json, GameListData.class);
                if (data != null && data.getData() != null) {
                    ArrayList<GameListData.DataBean> dataBeans = data.getData();
                    if (dataBeans.size() > 0) {
                        mData.addAll(dataBeans);
                        adapter.notifyDataSetChanged();
                        // A non-empty page reopens paging for the next scroll.
                        isFinish = true;
                    } else {
                        // An empty page marks the end. isFinish stays false, and because a footer
                        // is now present the scroll listener will not reset it, so paging stays
                        // off until setTagId.
                        mListView.addFooterView(footerView_noData, null, false);
                        isFinish = false;
                    }
                } else if (page > 1) {
                    // A page without a list is asked for again, as a failed one is.
                    page = page - 1;
                }
            }

            @Override
            public void onException(String e) {
                //移除脚布局
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                // The page that failed is the one the next scroll asks for.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                //移除脚布局
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                    mListView.removeFooterView(footerView_noData);
                }
                // Same recovery as onException; page 1 is never rolled back below 1.
                if (page > 1) {
                    page = page - 1;
                }
            }
        });
    }

    /**
     * Switching or refreshing a category resets the paging state before loading, so the page 1
     * response clears the old rows.
     */
    public void setTagId(String tagId) {
        //刷新数据需要重置
        isFinish = true;
        page = 1;
        this.tagId = tagId;
        getGameData(tagId);
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or "" for null, empty
     * input or a missing MD5 provider.
     */
    public String string2MD5(String inStr) {
        if (TextUtils.isEmpty(inStr)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (byte md5Byte : md5Bytes) {
            // Masking with 0xff turns the signed byte into 0–255; byte -1 becomes 255.
            int val = md5Byte & 0xff;
            // Values below 16 get a leading "0" so each byte yields exactly two digits: 10 gives
            // "0a" and 255 gives "ff", for 32 characters in all.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


}
