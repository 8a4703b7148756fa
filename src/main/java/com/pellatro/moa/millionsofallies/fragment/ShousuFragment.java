/*
 * Runs the challenge screen: eight shortcut tiles open other screens, and a timed challenge shows
 * a countdown that the server drives. onViewCreated binds the widgets, asks for the challenge
 * state, highlights the default tile and then wires clicks and pull-to-refresh. getChallengeTime
 * is the hub: its answer refills settingBeans, picks shousuId and the gold texts, and starts or
 * stops the CountDownTimer. A started challenge, a finished countdown and pull-to-refresh each
 * call it again. The click handler and the network callbacks share the fields type, shousuId,
 * isChallenge and settingBeans, and a separate dialog flow asks the server for a coupon link or a
 * binding step.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenneLin.views.YmConfig;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameActivity;
import com.pellatro.moa.millionsofallies.activity.HighPriceGameActivity;
import com.pellatro.moa.millionsofallies.activity.InviteActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NewSigninActivity;
import com.pellatro.moa.millionsofallies.activity.RebateActivity;
import com.pellatro.moa.millionsofallies.activity.TaoBaoOauthActivity;
import com.pellatro.moa.millionsofallies.activity.TaoBaoOrderListActivity;
import com.pellatro.moa.millionsofallies.activity.TaskActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.ShousuData;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so onClick tells the registered tiles and buttons apart
 * by view id.
 */
public class ShousuFragment extends Fragment implements View.OnClickListener{
    private Context mContext;
    /**
     * Durations from the last state response with data, cleared and refilled on each one. It is
     * empty until the first such answer, so the tile handlers check it before indexing, and
     * indices 0 to 3 stand for the 5, 30, 60 and 240 tiles.
     */
    private List<ShousuData.DataBean.ChallengeTimeSettingBean> settingBeans = new ArrayList<>();
    /**
     * Countdown of a running challenge. It stays null until startTimer runs, and it is cancelled
     * both in onDestroyView and when a response reports no time left.
     */
    private CountDownTimer timer;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static ShousuFragment newInstance() {
        ShousuFragment fragment = new ShousuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params of the layout file's root element are
        // not resolved against container.
        return inflater.inflate(R.layout.fragment_shousuzuan, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown with the view, so no later tick writes to the old tvCountDown and no
        // onFinish sends another state request.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initData reads ivSs8 and the tiles that initView binds, and
        // initListener attaches listeners to those same views. mContext is set first because the
        // helpers below use it.
        mContext = getActivity();
        initView(view);
        initData();
        initListener();
    }

    /**
     * The extra-gold row. It is hidden whenever the selected duration's extra_gold is the string
     * "0".
     */
    private AutoLinearLayout alExtraGold;
    private AutoRelativeLayout rlCountDown, rlChallenge5, rlChallenge30, rlChallenge60, rlChallenge240;
    private TextView tvChallenge5, tvChallenge30, tvChallenge60, tvChallenge240, tvCountDown, tvEarn;
    private SwipeRefreshLayout sf;
    /**
     * tvMbGold shows the goal gold of the selected duration and tvExtraGold shows its extra gold,
     * both divided by 1000 before display.
     */
    private TextView tvExtraGold, tvMbGold;
    private void initView(View view) {
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.transparent);
        // The light status bar flag exists from API 23 on. Layout-fullscreen lets the content draw
        // behind the status bar, which the head_top spacer above makes room for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ivSs1 = view.findViewById(R.id.iv_ss1);
        ivSs2 = view.findViewById(R.id.iv_ss2);
        ivSs3 = view.findViewById(R.id.iv_ss3);
        ivSs4 = view.findViewById(R.id.iv_ss4);
        ivSs5 = view.findViewById(R.id.iv_ss5);
        ivSs6 = view.findViewById(R.id.iv_ss6);
        ivSs7 = view.findViewById(R.id.iv_ss7);
        ivSs8 = view.findViewById(R.id.iv_ss8);
        sf = view.findViewById(R.id.sf);
        rlChallenge5 = view.findViewById(R.id.rl_challenge_5);
        rlChallenge30 = view.findViewById(R.id.rl_challenge_30);
        rlChallenge60 = view.findViewById(R.id.rl_challenge_60);
        rlChallenge240 = view.findViewById(R.id.rl_challenge_240);
        tvChallenge5 = view.findViewById(R.id.tv_challenge_5);
        tvChallenge30 = view.findViewById(R.id.tv_challenge_30);
        tvChallenge60 = view.findViewById(R.id.tv_challenge_60);
        tvChallenge240 = view.findViewById(R.id.tv_challenge_240);
        rlCountDown = view.findViewById(R.id.rl_countdown);
        tvCountDown = view.findViewById(R.id.tv_countdown);
        tvEarn = view.findViewById(R.id.tv_earn);
        tvMbGold = view.findViewById(R.id.tv_mb_gold);
        tvExtraGold = view.findViewById(R.id.tv_extra_gold);
        alExtraGold = view.findViewById(R.id.al_extra_gold);
    }

    private void initData() {
        // getChallengeTime only sends the request, so changeView runs before any answer arrives.
        // The 5 tile (type starts at 1) is highlighted first and may change once the response
        // comes in.
        getChallengeTime();
        changeView(type);
        // Only the stored value 1 shows the ivSs8 tile. INVISIBLE rather than GONE keeps its space
        // in the layout.
        isShowGamePlug = SpConfig.getInstance(getActivity()).getIsGamePlug();
        if (isShowGamePlug == 1) {
            ivSs8.setVisibility(View.VISIBLE);
        } else {
            ivSs8.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        ivSs1.setOnClickListener(this);
        ivSs2.setOnClickListener(this);
        ivSs3.setOnClickListener(this);
        ivSs4.setOnClickListener(this);
        ivSs5.setOnClickListener(this);
        ivSs6.setOnClickListener(this);
        ivSs7.setOnClickListener(this);
        ivSs8.setOnClickListener(this);
        rlChallenge5.setOnClickListener(this);
        rlChallenge30.setOnClickListener(this);
        rlChallenge60.setOnClickListener(this);
        rlChallenge240.setOnClickListener(this);
        rlCountDown.setOnClickListener(this);
        // A pull reloads the challenge state. Each of the three getChallengeTime callbacks turns
        // the refresh spinner off again.
        sf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChallengeTime();
            }
        });
    }

    /**
     * True while the last state load reported remaining time. It makes rl_countdown show a toast
     * instead of starting a second challenge.
     */
    private boolean isChallenge;
    /**
     * Id of the chosen duration, sent as challenge_time_id by beginChallenge. It stays 0 until a
     * tile, a state load or the failure dialog sets it.
     */
    private int shousuId;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ss1:
                startActivity(new Intent(getActivity(), GameActivity.class));
                break;
            case R.id.iv_ss2:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.iv_ss3:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.iv_ss4:
                startActivity(new Intent(getActivity(), RebateActivity.class));
                break;
            case R.id.iv_ss5:
                // As for the high-price games below, a user without a login goes to login first.
                if (SpConfig.getInstance(mContext).getUserInfo() == null || SpConfig.getInstance(mContext).getUserInfo().getToken() == null || SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                }
                // Joins buyuserid and userid with "|" to form the reader's outside user id.
                YmConfig.setOutUserId(SpConfig.getInstance(mContext).getUserInfo().getBuyuserid()+"|"+SpConfig.getInstance(mContext).getUserInfo().getUserid());
                // The outside id, the completion observer and the title colours are all set on
                // YmConfig before openReader is called.
                YmConfig.setNovelTaskObserver(new YmConfig.MNovelTaskObserver() {
                    @Override
                    public void onTaskComplete() {
                        Toast.makeText(getActivity(), "阅读任务已做完", Toast.LENGTH_SHORT).show();
                    }
                });
                YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK);
                YmConfig.openReader();
                break;
            case R.id.iv_ss6:
                startActivity(new Intent(getActivity(), NewSigninActivity.class));
                break;
            case R.id.iv_ss7:
                showElmDialog(mContext);
                break;
            case R.id.iv_ss8:
                // Same login test as iv_ss5. Here the login screen is started through mContext
                // rather than the fragment.
                if (SpConfig.getInstance(mContext).getUserInfo() == null || SpConfig.getInstance(mContext).getUserInfo().getToken() == null || SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, HighPriceGameActivity.class));
                }
                break;
            case R.id.rl_countdown:
                // rl_countdown is both the timer display and the start button; while a challenge
                // runs it only shows a toast.
                if (!isChallenge) {
                    beginChallenge();
                } else {
                    ToastUtils.showShort(getActivity(), "挑战中，请等待挑战完成。");
                }
                break;
            case R.id.rl_challenge_5:
                // A tile does nothing until the challenge state has brought the settings.
                if (settingBeans.isEmpty()) {
                    break;
                }
                // type holds the tile number 1 to 4 for changeView, not the minute value the
                // server uses.
                type = 1;
                changeView(type);
                // Tiles map to settingBeans by position: 5 to index 0, 30 to 1, 60 to 2 and 240 to
                // 3, four entries once the first response has come.
                shousuId = settingBeans.get(0).getId();
                // Gold arrives as a string in thousandths. challenge_gold goes through integer
                // division, so "2500" shows 2. extra_gold uses double division, so "2500" shows
                // 2.5.
                tvMbGold.setText(Integer.parseInt(settingBeans.get(0).getChallenge_gold())/1000+"");
                // The values are compared as text, so only the exact string "0" hides the extra
                // row.
                if (settingBeans.get(0).getExtra_gold().equals("0")) {
                    alExtraGold.setVisibility(View.GONE);
                } else {
                    alExtraGold.setVisibility(View.VISIBLE);
                    tvExtraGold.setText(Double.parseDouble(settingBeans.get(0).getExtra_gold())/1000+"");
                }
                break;
            case R.id.rl_challenge_30:
                if (settingBeans.isEmpty()) {
                    break;
                }
                // Same steps as the 5 tile, reading settingBeans index 1.
                type = 2;
                changeView(type);
                shousuId = settingBeans.get(1).getId();
                tvMbGold.setText(Integer.parseInt(settingBeans.get(1).getChallenge_gold())/1000+"");
                if (settingBeans.get(1).getExtra_gold().equals("0")) {
                    alExtraGold.setVisibility(View.GONE);
                } else {
                    alExtraGold.setVisibility(View.VISIBLE);
                    tvExtraGold.setText(Double.parseDouble(settingBeans.get(1).getExtra_gold())/1000+"");
                }
                break;
            case R.id.rl_challenge_60:
                if (settingBeans.isEmpty()) {
                    break;
                }
                // Same steps as the 5 tile, reading settingBeans index 2.
                type = 3;
                changeView(type);
                shousuId = settingBeans.get(2).getId();
                tvMbGold.setText(Integer.parseInt(settingBeans.get(2).getChallenge_gold())/1000+"");
                if (settingBeans.get(2).getExtra_gold().equals("0")) {
                    alExtraGold.setVisibility(View.GONE);
                } else {
                    alExtraGold.setVisibility(View.VISIBLE);
                    tvExtraGold.setText(Double.parseDouble(settingBeans.get(2).getExtra_gold())/1000+"");
                }
                break;
            case R.id.rl_challenge_240:
                if (settingBeans.isEmpty()) {
                    break;
                }
                // Same steps as the 5 tile, reading settingBeans index 3.
                type = 4;
                changeView(type);
                shousuId = settingBeans.get(3).getId();
                tvMbGold.setText(Integer.parseInt(settingBeans.get(3).getChallenge_gold())/1000+"");
                if (settingBeans.get(3).getExtra_gold().equals("0")) {
                    alExtraGold.setVisibility(View.GONE);
                } else {
                    alExtraGold.setVisibility(View.VISIBLE);
                    tvExtraGold.setText(Double.parseDouble(settingBeans.get(3).getExtra_gold())/1000+"");
                }
                break;
        }
    }

    /**
     * The link from the last code-1 answer of getElmUrl; it is read only inside that callback.
     */
    private String elmCouponUrl;
    /**
     * Builds a cancelable dialog with two rows. The coupon row checks login and then asks the
     * server for a link. The order row opens the order list.
     */
    private void showElmDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_elm, null);

        view.findViewById(R.id.al_elm_yhq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开淘宝
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    getElmUrl();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                // The coupon row closes the dialog on both branches. The order row below leaves it
                // open behind the started activity.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.al_elm_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到我的订单列表
                startActivity(new Intent(mContext, TaoBaoOrderListActivity.class));
            }
        });


        // The view is set as the window's content. With a transparent window background, only the
        // inflated layout's own shapes show.
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void getElmUrl() {
        // Posts the login token. With REQUEST_FAILED_READ_CACHE, a failed request falls back to a
        // cached response for this request if OkGo holds one.
        PostRequest request = OkGo.post(CommonWeb.GET_ELM_LINK);
        // The only caller runs this after the login check, so getUserInfo is not null here.
        request.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // errorCode 1 brings a link, 2 leads on to the binding check, and any
                            // other code shows the msg inside data.
                            int code = obj.optInt("errorCode");
                            String dataStr = obj.optString("data");
                            // data is parsed before the code is checked. If data is not a JSON
                            // object, this line throws and the catch drops the response, whatever
                            // its code.
                            JSONObject data = new JSONObject(dataStr);
                            if (code == 1) {
                                elmCouponUrl = data.optString("url");
                                if (!StringUtil.isEmpty(elmCouponUrl)) {
                                    if (isAppInstalled(mContext, "com.taobao.taobao")) {
                                        String targetUrl = "";
                                        if (elmCouponUrl.startsWith("https://")) {
                                            targetUrl = elmCouponUrl.replace("https://", "taobao://");
                                        } else if (elmCouponUrl.startsWith("http://")) {
                                            targetUrl = elmCouponUrl.replace("http://", "taobao://");
                                        } else {
                                            targetUrl = elmCouponUrl;
                                        }
                                        Intent intent =  new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(targetUrl);
                                        intent.setData(uri);
                                        // NEW_TASK is set only on this branch; the browser branch
                                        // below starts without it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        // Without the app, the original web link goes to whatever
                                        // handles ACTION_VIEW for it, such as a browser.
                                        Intent intent =  new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(elmCouponUrl);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            } else if (code == 2) {
                                getTaobaoBindInfo();
                            } else {
                                // The message is read from the nested data object, not from the
                                // top level.
                                Toast.makeText(mContext, "" + data.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A null exception message is printed as the text "null", because the
                        // empty-string prefix turns it into a string.
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns true only when getPackageInfo finds the package. NameNotFoundException is the only
     * case that gives false; GET_ACTIVITIES merely asks for more detail in the result.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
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

    private void getTaobaoBindInfo() {
        // A GET with the login token, using the same cache fallback as getElmUrl. It is reached
        // only from an errorCode 2 answer there.
        GetRequest request = OkGo.get(CommonWeb.GET_TAOBAO_BINDING);
        request.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("errorCode");
                            // Only errorCode 0 opens the binding dialog. Other codes and parse
                            // errors leave the screen unchanged; a network error is shown.
                            if (code == 0) {
                                String dataStr = obj.optString("data");
                                JSONObject data = new JSONObject(dataStr);
                                String url = data.optString("url");
                                showTaoBandingDialog(url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing. Only the close icon or
     * the authorize button dismisses it, and the latter passes oauthUrl as the "url" extra.
     */
    private void showTaoBandingDialog(final String oauthUrl) {
        final Dialog dialog = new Dialog(mContext, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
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
                dialog.dismiss();
                Intent intent = new Intent(mContext, TaoBaoOauthActivity.class);
                intent.putExtra("url", oauthUrl);
                startActivity(intent);
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // Full screen width and content height, unlike the coupon dialog, which wraps both.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Sends the currently selected shousuId. On success it reloads the state, so the countdown and
     * tile locking follow the server's answer. Error and exception callbacks do nothing here.
     */
    private void beginChallenge() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("challenge_time_id", shousuId+"");
        OkGoUtil.post(mContext, CommonWeb.BEGIN_CHALLANGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ToastUtils.showShort(getActivity(), "开始挑战");
                getChallengeTime();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onException(String message) {

            }
        });
    }

    /**
     * Loads the challenge state and drives the screen from it. Success, error and exception all
     * stop the refresh spinner, so a pull never leaves it spinning.
     */
    private void getChallengeTime() {
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, CommonWeb.GET_CHALLENGE_TIME, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                sf.setRefreshing(false);
                Gson gson = new Gson();
                // A null data leaves every field and view as it was, apart from the spinner.
                ShousuData shousuData = gson.fromJson(body, ShousuData.class);
                if (shousuData.getData() != null) {
                    settingBeans.clear();
                    // Cleared before adding, so indices 0 to 3 match the latest answer and not a
                    // mix with an older one.
                    settingBeans.addAll(shousuData.getData().getChallenge_time_setting());
                    //status  -1:挑战失败  0:等待进入挑战 1:挑战成功
                    int status = shousuData.getData().getChallenge_info().getChallenge_status();
                    // On status 1, the state is requested once more and the success dialog gets
                    // the raw extra_gold string, not divided by 1000.
                    if (status == 1) {
                        getChallengeTime();
                        showChallengeSuccessDialog(getActivity(), shousuData.getData().getChallenge_info().getExtra_gold());
                    } else if (status == -1) {
                        showChallengeFailedDialog(getActivity());
                    } else if (status == 0) {
                        // Status 0 preselects the first duration. Its extra gold text is written
                        // without the "0" check, and the type block below may override all three
                        // values.
                        shousuId = settingBeans.get(0).getId();
                        tvMbGold.setText(Integer.parseInt(settingBeans.get(0).getChallenge_gold())/1000+"");
                        tvExtraGold.setText(Double.parseDouble(settingBeans.get(0).getExtra_gold())/1000+"");
                    }
                    // This local type shadows the field, so the field keeps the last tapped tile.
                    // challenge_time_type holds minutes, and 5, 30, 60 or 240 select index 0 to 3;
                    // any other value keeps the choice made above.
                    int type = shousuData.getData().getChallenge_user_record().getChallenge_time_type();
                    if (type == 5) {
                        shousuId = settingBeans.get(0).getId();
                        tvMbGold.setText(Integer.parseInt(settingBeans.get(0).getChallenge_gold())/1000+"");
                        if (settingBeans.get(0).getExtra_gold().equals("0")) {
                            alExtraGold.setVisibility(View.GONE);
                        } else {
                            alExtraGold.setVisibility(View.VISIBLE);
                            tvExtraGold.setText(Double.parseDouble(settingBeans.get(0).getExtra_gold())/1000+"");
                        }
                    } else if (type == 30) {
                        shousuId = settingBeans.get(1).getId();
                        tvMbGold.setText(Integer.parseInt(settingBeans.get(1).getChallenge_gold())/1000+"");
                        if (settingBeans.get(1).getExtra_gold().equals("0")) {
                            alExtraGold.setVisibility(View.GONE);
                        } else {
                            alExtraGold.setVisibility(View.VISIBLE);
                            tvExtraGold.setText(Double.parseDouble(settingBeans.get(1).getExtra_gold())/1000+"");
                        }
                    } else if (type == 60) {
                        shousuId = settingBeans.get(2).getId();
                        tvMbGold.setText(Integer.parseInt(settingBeans.get(2).getChallenge_gold())/1000+"");
                        if (settingBeans.get(2).getExtra_gold().equals("0")) {
                            alExtraGold.setVisibility(View.GONE);
                        } else {
                            alExtraGold.setVisibility(View.VISIBLE);
                            tvExtraGold.setText(Double.parseDouble(settingBeans.get(2).getExtra_gold())/1000+"");
                        }
                    } else if (type == 240) {
                        shousuId = settingBeans.get(3).getId();
                        tvMbGold.setText(Integer.parseInt(settingBeans.get(3).getChallenge_gold())/1000+"");
                        if (settingBeans.get(3).getExtra_gold().equals("0")) {
                            alExtraGold.setVisibility(View.GONE);
                        } else {
                            alExtraGold.setVisibility(View.VISIBLE);
                            tvExtraGold.setText(Double.parseDouble(settingBeans.get(3).getExtra_gold())/1000+"");
                        }
                    }
                    // residue_time is in seconds, and any non-zero value means a challenge is
                    // running. For example, 90 gives countdownMillis 90000.
                    if (shousuData.getData().getChallenge_user_record().getResidue_time() != 0) {
                        //还有倒计时
                        countdownMillis = shousuData.getData().getChallenge_user_record().getResidue_time() * 1000;
                        if (shousuData.getData().getChallenge_user_record().getUser_gold().equals("0")) {
                            tvEarn.setText("已赚¥0元");
                        } else {
                            // user_gold is divided by 1000 and shown with three decimals, e.g.
                            // "1500" gives "1.500" and "250" gives "0.250". "0" is written out
                            // as 0元.
                            tvEarn.setText("已赚¥" + round(Double.parseDouble(shousuData.getData().getChallenge_user_record().getUser_gold())/1000) + "元");
                        }
                        // isChallenge is set before the timer starts, and disabled tiles get no
                        // clicks, so the selection can't change mid-challenge. The changeView call
                        // below highlights the running duration.
                        isChallenge = true;
                        startTimer();
                        rlChallenge5.setEnabled(false);
                        rlChallenge30.setEnabled(false);
                        rlChallenge60.setEnabled(false);
                        rlChallenge240.setEnabled(false);
                        if (type == 5) {
                            changeView(1);
                        } else if (type == 30) {
                            changeView(2);
                        } else if (type == 60) {
                            changeView(3);
                        } else if (type == 240) {
                            changeView(4);
                        }
                    } else {
                        // With no time left, the button text resets, the tiles are enabled again
                        // and a new challenge may be started.
                        tvCountDown.setText("开始挑战");
                        isChallenge = false;
                        if (timer != null) {
                            timer.cancel();
                            // The state was just loaded: the countdown only stops (its onFinish
                            // would load it again, and each such answer would do the same).
                            timer = null;
                        }
                        rlChallenge5.setEnabled(true);
                        rlChallenge30.setEnabled(true);
                        rlChallenge60.setEnabled(true);
                        rlChallenge240.setEnabled(true);
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                sf.setRefreshing(false);
            }

            @Override
            public void onException(String message) {
                sf.setRefreshing(false);
            }
        });
    }

    /**
     * Written by getChallengeTime just before it calls startTimer, which reads it once when
     * building the timer.
     */
    private int countdownMillis;

    /**
     * The "0.000" pattern always prints three decimals and at least one digit before the point:
     * 2.5 gives "2.500" and 0.25 gives "0.250". Rounding uses DecimalFormat's default HALF_EVEN
     * mode.
     */
    public String round(double val) {
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(val);
    }

    /**
     * Any previous timer is cancelled first, so two timers never write into tvCountDown or reload
     * the state at once. It ticks once a second.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole days are split off first and the text shows only the rest. For example,
                // 3725000 ms gives 0 days, hour 1, min 2 and second 5, shown as 01:02:05.
                long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hour =  (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long min = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
                long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - min * (1000 * 60)) / 1000;
                String hourS = hour+"";
                String minS = min+"";
                String secondS = second+"";
                // Each part is padded to two digits; values of 10 and more are printed as they
                // are.
                if (hour < 10) {
                    hourS = "0"+hour;
                }
                if (min < 10) {
                    minS = "0" + min;
                }
                if (second < 10) {
                    secondS = "0"+second;
                }
                tvCountDown.setText(
                        hourS + ":" +
                                minS + ":" +
                                secondS);
            }

            @Override
            public void onFinish() {
                // At zero the state is reloaded. That either resets the screen, when residue_time
                // is 0, or starts a fresh countdown from the server's remaining time.
                getChallengeTime();
            }
        };
        timer.start();
    }

    /**
     * Eight shortcut tiles, each handled by id in onClick. ivSs8 may be made invisible by
     * initData.
     */
    private ImageView ivSs1, ivSs2, ivSs3, ivSs4, ivSs5, ivSs6, ivSs7, ivSs8;

    /**
     * The selected tile from 1 to 4, used by changeView and by the tile handlers. It starts at 1,
     * the 5 tile.
     */
    private int type = 1;
    /**
     * Highlights one tile with a white background and red text and greys the other three. The two
     * end tiles use left and right shaped drawables, the middle ones plain colours. Any value
     * outside 1 to 4 changes nothing.
     */
    private void changeView(int type) {
        switch (type) {
            case 1:
                rlChallenge5.setBackgroundResource(R.drawable.bg_shousu_left_white);
                rlChallenge30.setBackgroundResource(R.color.e3);
                rlChallenge60.setBackgroundResource(R.color.e3);
                rlChallenge240.setBackgroundResource(R.drawable.bg_shoushu_right_gray);
                tvChallenge5.setTextColor(getResources().getColor(R.color.red));
                tvChallenge30.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge60.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge240.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            case 2:
                rlChallenge5.setBackgroundResource(R.drawable.bg_shousu_left_gray);
                rlChallenge30.setBackgroundResource(R.color.white);
                rlChallenge60.setBackgroundResource(R.color.e3);
                rlChallenge240.setBackgroundResource(R.drawable.bg_shoushu_right_gray);
                tvChallenge5.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge30.setTextColor(getResources().getColor(R.color.red));
                tvChallenge60.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge240.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            case 3:
                rlChallenge5.setBackgroundResource(R.drawable.bg_shousu_left_gray);
                rlChallenge30.setBackgroundResource(R.color.e3);
                rlChallenge60.setBackgroundResource(R.color.white);
                rlChallenge240.setBackgroundResource(R.drawable.bg_shoushu_right_gray);
                tvChallenge5.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge30.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge60.setTextColor(getResources().getColor(R.color.red));
                tvChallenge240.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
            case 4:
                rlChallenge5.setBackgroundResource(R.drawable.bg_shousu_left_gray);
                rlChallenge30.setBackgroundResource(R.color.e3);
                rlChallenge60.setBackgroundResource(R.color.e3);
                rlChallenge240.setBackgroundResource(R.drawable.bg_shoushu_right_wite);
                tvChallenge5.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge30.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge60.setTextColor(getResources().getColor(R.color.main_text_color));
                tvChallenge240.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * Not cancelable: a tap anywhere on the dialog's view closes it. gold is shown exactly as it
     * was passed in.
     */
    private void showChallengeSuccessDialog(Context context, String gold) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_success, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A local view from the dialog layout; it shadows the fragment field of the same name.
        TextView tvExtraGold = view.findViewById(R.id.tv_extra_gold);
        tvExtraGold.setText(gold);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // FILL_PARENT has the same value as MATCH_PARENT, so the dialog spans the screen width.
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Not cancelable. A tap on the dialog closes it and resets the selection to the first
     * duration, in both the highlight and shousuId; the type field is left as it was.
     */
    private void showChallengeFailedDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_failed, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeView(1);
                shousuId = settingBeans.get(0).getId();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * A flag read from SpConfig once in initData; the value 1 shows the ivSs8 tile.
     */
    private int isShowGamePlug = 0;
}
