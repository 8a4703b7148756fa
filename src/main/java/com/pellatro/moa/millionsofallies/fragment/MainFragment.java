/*
 * Runs the home screen: a header with the stored user's balance, bonus rate and avatar, an
 * auto-playing image banner, and a tab pager of game and task lists. After the views are bound,
 * initData fires three independent requests: banner, game menu and app info. checkVersion is the
 * one path that refreshes the header; it also starts the update check and may open the promo
 * dialog, and login and sign-in events rerun it. The promo dialog chains getActivityLink, then
 * getTaobaoBindInfo, then showTaoBandingDialog. Nearly every action first checks that SpConfig
 * holds user info with a non-null, non-empty token, and sends the user to LoginActivity otherwise.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenneLin.views.YmConfig;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.ArticleDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity3;
import com.pellatro.moa.millionsofallies.activity.InviteActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NewSigninActivity;
import com.pellatro.moa.millionsofallies.activity.NewTaskActivity;
import com.pellatro.moa.millionsofallies.activity.TaoBaoOauthActivity;
import com.pellatro.moa.millionsofallies.activity.TaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.WebActivity;
import com.pellatro.moa.millionsofallies.adapter.TitleFragmentPageAdapter;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.BannerUrlInfo;
import com.pellatro.moa.millionsofallies.entity.GameTabInfo;
import com.pellatro.moa.millionsofallies.entity.GetUrlList;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;
import com.pellatro.moa.millionsofallies.entity.NewBannerInfo;
import com.pellatro.moa.millionsofallies.entity.NewSignEvent;
import com.pellatro.moa.millionsofallies.entity.VersionInfo2;
import com.pellatro.moa.millionsofallies.util.ApplicationUtil;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.GlideRoundTransform;
import com.pellatro.moa.millionsofallies.util.MyImageLoader;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.util.UpdateManager;
import com.pellatro.moa.millionsofallies.widght.CircleImageView;
import com.pellatro.moa.millionsofallies.widght.RoundImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class MainFragment extends Fragment {
    /**
     * setupWithViewPager in getTabData binds this to vpMain, so the tab titles come from the
     * adapter's titles list.
     */
    private TabLayout tabLayout;
    private ViewPager vpMain;
    /**
     * Game menu from the server, set in getTabData. The tab listener reads its entries to give
     * each game page its id, so every tab position depends on this list's order.
     */
    private GameTabInfo gameTabInfo;
    private TitleFragmentPageAdapter adapter;
    /**
     * Set in onViewCreated from getActivity. It is null before the view exists, and every request,
     * dialog and listener below uses it.
     */
    private Context mContext;
    private TextView tvGameTask;
    private ImageView ivNewTask;
    private CircleImageView ivUser;
    private TextView tvYue;
    /**
     * Written by two sources: onEvent(NewSignEvent) shows the raw value, and checkVersion shows
     * the server value with a percent sign.
     */
    private TextView tvTx;
    private TextView tvAddition;
    private AutoLinearLayout alAddition;
    /**
     * The host cast to MainActivity; banner taskType 4 uses it to switch the host's view.
     */
    private MainActivity activity;
    /**
     * titles and fragments run in parallel, so entry i of each belongs to page i; getTabData
     * builds new lists on every call.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    private Banner banner;
    /**
     * Kept in parallel with bannerUrl, so index i of each is the same slide. A banner click
     * position indexes this list to find the slide's url.
     */
    private ArrayList<GetUrlList> slider_list;
    private List<String> bannerUrl;
    /**
     * Shared by getTabData and getUserInfoData; whichever runs first creates it.
     */
    private DialogUtil loadDialog;
    private String activityLink;
    /**
     * Accumulated bonus rate as the app-info response gives it, kept as a string.
     */
    private String addition;
    /**
     * Last user-info response and its user object; the user is saved in SpConfig as the second
     * user record (getUserInfo2).
     */
    private MineUserInfo info;
    private MineUserInfo.MineUserData.User user;

    /**
     * Attaches an empty Bundle; nothing in this class reads arguments.
     */
    public static MainFragment newInstance() {
        MainFragment homeFragment = new MainFragment();
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps a repeated onCreateView from registering this object twice, which
        // EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflates with a null root, so the layout's root LayoutParams are not applied against the
        // container.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both fields are set before initView and initData, because the listeners and request
        // callbacks they set up read mContext and activity.
        mContext = getActivity();
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
        initView(view);
        initData(view);
    }

    /**
     * Unregisters in onDestroy, paired with the registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * After a login, rerunning checkVersion sends the new token, so the header switches from the
     * logged-out zeros to the user's figures.
     */
    @Subscribe
    public void onEvent(LoginInfo event) {
        checkVersion();
    }

    /**
     * The addition shown from the event is temporary. checkVersion later overwrites tvAddition
     * with the server value. It runs once the refreshed user info is stored, so the balance it
     * shows is the new one.
     */
    @Subscribe
    public void onEvent(NewSignEvent event) {
        // Shows the raw value with no percent sign. For example, an addition of 5 appears as "5"
        // until checkVersion writes "5%".
        tvAddition.setText(event.addition+"");
        getUserInfoData();
    }

    private void initView(View view) {
        // Applies the status-bar spacing to the head_top view, using a white colour.
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so only those versions get dark
        // status-bar icons over the white header. LAYOUT_FULLSCREEN lets the content draw under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  更改状态栏字体颜色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        vpMain = view.findViewById(R.id.vp_main);
        tvGameTask = view.findViewById(R.id.tv_game_task);
        banner = view.findViewById(R.id.banner);
        ivNewTask = view.findViewById(R.id.iv_new_task);
        ivUser = view.findViewById(R.id.img_user_icon);
        tvYue = view.findViewById(R.id.tv_yue);
        tvTx = view.findViewById(R.id.tv_tx);
        tvAddition = view.findViewById(R.id.tv_addition);
        alAddition = view.findViewById(R.id.al_addition);
    }


    /**
     * Builds a one-page overlay from new_guide_1. setEverywhereCancelable(false) stops a tap
     * outside the page from closing it.
     */
    private void showNewGuide() {
        GuidePage page = GuidePage.newInstance()
                .setLayoutRes(R.layout.new_guide_1)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        TextView tvFinish = view.findViewById(R.id.tv_finish);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
        // The label keys NewbieGuide's stored show count. alwaysShow(true) shows the page on each
        // call, whatever count is recorded for that label.
        NewbieGuide.with(getActivity())
                .setLabel("guide1")//设置引导层标示区分不同引导层
                .addGuidePage(page)
                .alwaysShow(true)//总是显示
                .setShowCounts(1)//控制次数
                .show();
    }

    /**
     * The three requests run asynchronously and can answer in any order. The listeners are
     * attached before the banner data arrives, so the banner has no slides to click until
     * getBannerData fills slider_list.
     */
    private void initData(View view) {
        initBannerData();
        getTabData();
        initListener();
        checkVersion();
    }

    /**
     * Makes fresh lists before each fetch, because getBannerData only appends to them.
     */
    private void initBannerData() {
        slider_list = new ArrayList<>();
        bannerUrl = new ArrayList<>();
        getBannerData();
    }

    /**
     * Asks the app-info endpoint for version and module flags plus the user's bonus rate, then
     * redraws the header from the response and from the user record stored in SpConfig.
     */
    private void checkVersion() {
        HashMap<String, String> map = OkGoUtil.getMap();
        // type "0" and the local version code let the server decide whether an update is due.
        map.put("type", "0");
        map.put("number", ApplicationUtil.getLocalVersionCode(mContext) + "");
        // The token is sent only when a non-empty one is stored; otherwise the string "0" stands
        // in for a logged-out user.
        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")){
            map.put("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        }else {
            map.put("token", "0");
        }
        OkGoUtil.get(mContext, CommonWeb.GET_APP_INFO, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The user may have left the screen before the answer came: it is dropped.
                if (!isAdded()) {
                    return;
                }
                // The parse assumes data, version, module and user are all present in the
                // response.
                VersionInfo2 versionInfo = new Gson().fromJson(data, VersionInfo2.class);
                // An update is offered only when the version block's code is 0 and it carries
                // data.
                if (versionInfo.getData().getVersion().getCode() == 0 && versionInfo.getData().getVersion().getData() != null) {
                    new UpdateManager(getActivity(), versionInfo, true).checkUpdateInfo();
                }
                int popup = versionInfo.getData().getModule().getPopup();
                int is_game_plug = versionInfo.getData().getModule().getIs_game_plug();
                // The game-plugin flag is saved on every successful response, so the rest of the
                // app reads the server's latest value.
                SpConfig.getInstance(getActivity()).saveIsGamePlug(is_game_plug);
                // A popup value of 1 opens the promo dialog each time this response arrives,
                // including reruns after login or sign-in.
                if (popup == 1) {
                    showDouble11();
                }

                addition = versionInfo.getData().getUser().getAccumulative_addition();
                // The header uses the same token test as the request. A logged-in user sees the
                // server rate and the stored balance; anyone else sees zeros.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")){
                    if (!StringUtil.isEmpty(addition)){
                        tvAddition.setText(addition+"%");
                    }else {
                        tvAddition.setText("0%");
                    }

                    // Gold is stored as a string and divided by 1000 with integer division. For
                    // example, "25999" gives 25, so the text reads 余额25元.
                    tvYue.setText("余额" + (Long.parseLong(SpConfig.getInstance(mContext).getUserInfo2().getGold()) / 1000) + "元");
                    // The avatar is loaded only when the stored headpic is non-empty; otherwise
                    // ivUser keeps its current image.
                    if (!StringUtil.isEmpty(SpConfig.getInstance(mContext).getUserInfo2().getHeadpic())) {
                        ImageLoader.getInstance().displayImage(SpConfig.getInstance(mContext).getUserInfo2().getHeadpic(), ivUser, MyImageLoader.getInstance().getOption());
                    }
                }else{
                    tvAddition.setText("0%");
                    tvYue.setText("余额" + "0" + "元");
                }

            }

            // A failed request changes nothing, so the header keeps the text it already had.
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {

            }

            @Override
            public void onException(String e) {

            }
        });
    }


    /**
     * Builds the promo dialog, which the back key can close. Its receive button needs a login
     * before it can fetch the activity link.
     */
    private void showDouble11() {
        Dialog dialog = new Dialog(mContext, R.style.DialgStyle1);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_double_11, null);
        ImageView ivReceiver = view.findViewById(R.id.iv_receiver);
        ImageView ivReceiverS = view.findViewById(R.id.iv_receiver_s);
        ivReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null &&
                        !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    // The dialog and both images are passed on, so the request's result can swap
                    // the images and close this same dialog.
                    getActivityLink(dialog, ivReceiver, ivReceiverS);
                } else {
                    // For a logged-out user the dialog stays open under the login screen.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Full width, wrap-content height and a transparent window background, so only the
        // inflated layout's own drawing shows.
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Posts the token and type "double11" to the activity-link endpoint and acts on errorCode.
     */
    private void getActivityLink(Dialog dialog, ImageView ivReceiver, ImageView ivReceiverS) {
        PostRequest postRequest = OkGo.post(CommonWeb.GET_ACTIVITY_LINK);
        postRequest.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        postRequest.params("type", "double11");
        // With REQUEST_FAILED_READ_CACHE, OkGo answers from its cache when the network request
        // fails, so a stale reply can reach onSuccess.
        postRequest.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String string, Call call, okhttp3.Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int errorCode = jsonObject.optInt("errorCode");
                    // data is parsed before errorCode is checked. If data is missing or is not a
                    // JSON object, the JSONException goes to the catch block and none of the
                    // branches runs.
                    JSONObject data = new JSONObject(jsonObject.optString("data"));
                    if (errorCode == 1) {
                        // The receive button is swapped for the success image. After 2000 ms the
                        // dialog closes and the link opens, if the screen is still there.
                        ivReceiver.setVisibility(View.GONE);
                        ivReceiverS.setVisibility(View.VISIBLE);
                        // The Handler is bound to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A user who has left the screen meanwhile gets no link opened.
                                if (!isAdded()) {
                                    return;
                                }
                                dialog.dismiss();
                                activityLink = data.optString("url");
                                if (!StringUtil.isEmpty(activityLink)) {
                                    if (isAppInstalled(mContext, "com.taobao.taobao")) {
                                        String targetUrl;
                                        if (activityLink.startsWith("https://")) {
                                            targetUrl = activityLink.replace("https://", "taobao://");
                                        } else if (activityLink.startsWith("http://")) {
                                            targetUrl = activityLink.replace("http://", "taobao://");
                                        } else {
                                            targetUrl = activityLink;
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(targetUrl);
                                        intent.setData(uri);
                                        // NEW_TASK is set only on this branch; the browser
                                        // fallback below is started without it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        // Without the app installed, the unmodified link goes out
                                        // as ACTION_VIEW and the system picks a handler.
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(activityLink);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }, 2000);
                    } else if (errorCode == 2) {
                        // errorCode 2 starts the binding flow instead of opening a link, and the
                        // promo dialog stays open.
                        getTaobaoBindInfo();
                    } else {
                        // Any other code shows the msg field from data as a toast.
                        Toast.makeText(mContext, data.optString("msg") + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Toast.makeText(mContext, e.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the binding endpoint's oauth url for the stored token, using the same cache fallback
     * as getActivityLink.
     */
    private void getTaobaoBindInfo() {
        GetRequest getRequest = OkGo.get(CommonWeb.GET_TAOBAO_BINDING);
        getRequest.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        getRequest.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String string, Call call, okhttp3.Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int errorCode = jsonObject.optInt("errorCode");
                    // Only errorCode 0 opens the binding dialog; other codes are dropped without a
                    // message.
                    if (errorCode == 0) {
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        String oauthUrl = data.optString("url");
                        showTaoBandingDialog(oauthUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Toast.makeText(mContext, e.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * setCancelable(false) means the back key does nothing; only the close icon or the oauth
     * button dismisses this dialog.
     */
    private void showTaoBandingDialog(String oauthUrl) {
        Dialog dialog = new Dialog(mContext, R.style.DialgStyle);
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_taobao_banding, null);
        view.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_oauth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before starting TaoBaoOauthActivity, passing the oauth url as
                // the "url" extra.
                dialog.dismiss();
                Intent intent = new Intent(mContext, TaoBaoOauthActivity.class);
                intent.putExtra("url", oauthUrl);
                startActivity(intent);
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Used only to choose between the app-scheme link and the browser link in getActivityLink.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // The result is true exactly when the lookup does not throw NameNotFoundException.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wires the header buttons and the banner. Each listener reads SpConfig at click time, so a
     * login made later takes effect without rebinding.
     */
    private void initListener() {
        tvTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    // The Alipay binding screen opens only when the second user record exists and
                    // its alipay field is empty. If that record is absent, the user goes to
                    // CashWithdrawalActivity.
                    if (SpConfig.getInstance(mContext).getUserInfo2() != null && SpConfig.getInstance(mContext).getUserInfo2().getAlipay().equals("")) {
                        Intent intent = new Intent(mContext, AlipayActivity.class);
                        intent.putExtra("from", "bind");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, CashWithdrawalActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        ivNewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    startActivity(new Intent(mContext, NewTaskActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // This listener opens NewSigninActivity without checking for a login.
        alAddition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewSigninActivity.class));
            }
        });
        // position is the banner slide index, which matches the slider_list index filled in
        // getBannerData.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A slide with no url does nothing when tapped.
                if (TextUtils.isEmpty(slider_list.get(position).getUrl()))
                    return;
                // Web links (http: and https:) open in WebActivity. Every other url goes through
                // the JSON branch below.
                if (slider_list.get(position).getUrl().startsWith("http")) {
                    if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", slider_list.get(position).getUrl() + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Strips tabs, carriage returns, newlines and spaces before Gson parses the
                    // url as JSON. For example, { "taskType": 0 } becomes {"taskType":0}. Spaces
                    // inside string values are removed as well.
                    Pattern p = Pattern.compile("\t|\r|\n| ");
                    Matcher m = p.matcher(slider_list.get(position).getUrl());
                    String json = m.replaceAll("");
                    Gson gson = new Gson();
                    BannerUrlInfo bannerUrlInfo = gson.fromJson(json, BannerUrlInfo.class);
                    // Any other banner url is parsed as JSON. taskType picks the target: 0
                    // task details, 1 game details chosen by thirdType, 3 article, 4 the host's
                    // third tab, 5 invite, 6 the reader. Any other value does nothing. Every
                    // target asks for a login first when no token is stored.
                    if (bannerUrlInfo.getTaskType() == 0) {
                        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                            Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                            // The id goes as a string extra, together with cate.
                            intent.putExtra("id", bannerUrlInfo.getId() + "");
                            intent.putExtra("cate", bannerUrlInfo.getCate());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else if (bannerUrlInfo.getTaskType() == 1) {
                        // thirdType picks the detail screen: 1, 4 or 0. Any other thirdType value
                        // opens nothing.
                        if (bannerUrlInfo.getThirdType() == 1) {
                            if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                                // This screen receives the id as the string extra "ad_id".
                                Intent intent = new Intent(mContext, GameDetailsActivity2.class);
                                intent.putExtra("ad_id", bannerUrlInfo.getId() + "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else if (bannerUrlInfo.getThirdType() == 4) {
                            if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                                Intent intent = new Intent(mContext, GameDetailsActivity3.class);
                                // Here the id goes unconverted, under "taojin_id".
                                intent.putExtra("taojin_id", bannerUrlInfo.getId());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else if (bannerUrlInfo.getThirdType() == 0) {
                            if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                                Intent intent = new Intent(mContext, GameDetailsActivity.class);
                                // GameDetailsActivity gets the id unconverted and an empty title.
                                intent.putExtra("id", bannerUrlInfo.getId());
                                intent.putExtra("title", "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if (bannerUrlInfo.getTaskType() == 3) {
                        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                            Intent intent = new Intent(mContext, ArticleDetailsActivity.class);
                            intent.putExtra("articleId", bannerUrlInfo.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else if (bannerUrlInfo.getTaskType() == 4) {
                        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                            // Switches the host to the view behind its ivThird item instead of
                            // starting an activity.
                            activity.changeView(activity.ivThird);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else if (bannerUrlInfo.getTaskType() == 5) {
                        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                            Intent intent = new Intent(mContext, InviteActivity.class);
                            // InviteActivity receives the id under the key "articleId", the same
                            // key the article screen uses.
                            intent.putExtra("articleId", bannerUrlInfo.getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else if (bannerUrlInfo.getTaskType() == 6) {
                        if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                            // The reader's user id joins the two stored ids with a bar. For
                            // example, buyuserid 12 and userid 34 give "12|34".
                            YmConfig.setOutUserId(SpConfig.getInstance(mContext).getUserInfo().getBuyuserid()+"|"+SpConfig.getInstance(mContext).getUserInfo().getUserid());
                            // When the reader reports a finished task, a toast is shown through
                            // getActivity.
                            YmConfig.setNovelTaskObserver(new YmConfig.MNovelTaskObserver() {
                                @Override
                                public void onTaskComplete() {
                                    Toast.makeText(getActivity(), "阅读任务已做完", Toast.LENGTH_SHORT).show();
                                }
                            });
                            YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK);
                            YmConfig.openReader();
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the type "3" banner list and, on success, appends each entry's picture and url to
     * the two parallel lists, then configures and starts the banner.
     */
    private void getBannerData() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type", "3");
        OkGoUtil.get(mContext, WebSite.GET_BANNER, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The user may have left the screen before the answer came: it is dropped.
                if (!isAdded()) {
                    return;
                }
                NewBannerInfo newBannerInfo = new Gson().fromJson(data, NewBannerInfo.class);
                // When data is null the banner is neither given images nor started by this method.
                if (newBannerInfo.getData() != null) {
                    for (int i = 0; i < newBannerInfo.getData().size(); i++) {
                        GetUrlList getUrlList = new GetUrlList();
                        getUrlList.setPicName(newBannerInfo.getData().get(i).getPic());
                        getUrlList.setUrl(newBannerInfo.getData().get(i).getUrl());
                        bannerUrl.add(newBannerInfo.getData().get(i).getPic());
                        slider_list.add(getUrlList);
                    }
                    //设置banner样式
                    banner.setBannerStyle(1);
                    //设置图片集合
                    banner.setImages(bannerUrl);
                    //设置图片加载器
                    banner.setImageLoader(new com.youth.banner.loader.ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // Each slide is loaded through Glide with GlideRoundTransform into the
                            // view that createImageView returned.
                            Glide.with(mContext).load((String) path).transform(new GlideRoundTransform(mContext)).into(imageView);
                        }

                        @Override
                        public ImageView createImageView(Context context) {
                            // Each slide view is a RoundImageView.
                            return new RoundImageView(context);
                        }
                    });
                    //设置banner动画效果
                    banner.setBannerAnimation(Transformer.Default);
                    //设置轮播时间
                    banner.setDelayTime(3000);
                    //设置是否自动轮播
                    banner.isAutoPlay(true);
                    banner.start();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onException(String e) {

            }
        });
    }

    /**
     * Stops autoplay while the fragment is not visible; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, which comes before the banner request has
        // returned.
        banner.start();
    }

    /**
     * Builds the tab pager from the game menu, with one fixed task tab inserted as the second
     * page.
     */
    public void getTabData() {
        // On the first call loadDialog is only constructed; show() is called only when the dialog
        // already exists.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(getActivity());
        } else {
            loadDialog.show();
        }
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type", "3");
        OkGoUtil.get(mContext, CommonWeb.GET_GAME_MENU, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The dialog is closed before the isAdded check, so it closes even when the answer
                // is dropped.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The user may have left the screen before the answer came: it is dropped.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new Gson();
                gameTabInfo = gson.fromJson(data, GameTabInfo.class);
                // Page order is server item 0, then the task tab, then server items 1 onward. For
                // example, a menu A, B, C gives tabs A, 综合任务, B, C and the pages Game, Task, Game,
                // Game. At least one menu item is needed.
                titles.add(gameTabInfo.getData().get(0).getName());
                fragments.add(new NewGameTabFragment());
                titles.add("综合任务");
                fragments.add(new NewTaskTabFragment());
                for (int i = 1; i < gameTabInfo.getData().size(); i++) {
                    titles.add(gameTabInfo.getData().get(i).getName());
                    fragments.add(new NewGameTabFragment());
                }
                // Uses the child fragment manager because these pages live inside this fragment.
                adapter = new TitleFragmentPageAdapter(getChildFragmentManager(), fragments, titles);
                vpMain.setAdapter(adapter);
                tabLayout.setupWithViewPager(vpMain);
                TextView textView = new TextView(getActivity());
                // applyDimension in pixels returns 18 unchanged, so the custom tab text is 18 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
                textView.setTextColor(getResources().getColor(R.color.red));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setText(tabLayout.getTabAt(0).getText());
                // Tab 0 is already selected when the listener below is added, so onTabSelected
                // never fires for it. Its red bold text and its tag id are set here by hand.
                tabLayout.getTabAt(0).setCustomView(textView);
                ((NewGameTabFragment) fragments.get(0)).setTagId(gameTabInfo.getData().get(0).getId() + "");
                tvGameTask.setText("游戏列表");
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // TabLayout calls the listener added last first, so the pager's own
                        // listener comes after this one: the page is made here before its list
                        // is asked for.
                        vpMain.setCurrentItem(tab.getPosition());
                        // Position 1 is the task tab. Game positions 2 and up map to menu index
                        // position minus 1; for example, tab 3 uses menu item 2.
                        if (tab.getPosition() == 0) {
                            ((NewGameTabFragment) fragments.get(0)).setTagId(gameTabInfo.getData().get(0).getId() + "");
                            tvGameTask.setText("游戏列表");
                        } else if (tab.getPosition() == 1) {
                            ((NewTaskTabFragment) fragments.get(1)).setTagId("0", 0);
                            tvGameTask.setText("任务列表");
                        } else {
                            ((NewGameTabFragment) fragments.get(tab.getPosition())).setTagId(gameTabInfo.getData().get(tab.getPosition() - 1).getId() + "");
                            tvGameTask.setText("游戏列表");
                        }
                        // A new red bold TextView is made on every selection, replacing any custom
                        // view that tab had.
                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
                        textView.setTextColor(getResources().getColor(R.color.red));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setText(tab.getText());
                        tab.setCustomView(textView);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // Clearing the custom view restores TabLayout's default look for the tab
                        // that lost selection.
                        tab.setCustomView(null);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }

            // Failures only close the dialog, so vpMain keeps whatever adapter it had, or none.
            @Override
            public void onException(String e) {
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
     * Fetches the current user, saves it as the second user record in SpConfig, and then refreshes
     * the header through checkVersion.
     */
    public void getUserInfoData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.GET_USER_MESSAGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                info = gson.fromJson(data, MineUserInfo.class);
                // If data is null nothing is saved, and checkVersion still runs with the user
                // record saved earlier.
                if (info.getData() != null) {
                    user = info.getData().getUser();
                    SpConfig.getInstance(mContext).saveUserInfo2(user);

                }
                // Runs only on success; onError and onException only close the dialog, so the
                // header is not refreshed.
                checkVersion();

            }

            @Override
            public void onException(String e) {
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
}
