/*
 * Shows one task's details and lets the user open its link or go on to submit it. The task id,
 * category and list position arrive as Intent extras. A detail request fills the text views, the
 * logo and an HTML explanation in a WebView, and stores the parsed record in `task`. If the
 * response has no data, the task is treated as unavailable: an ObtainedEvent carrying the list
 * position is posted and a blocking dialog closes the screen. The go button first logs
 * participation, then either warns that no places remain or fetches the task link and opens it in
 * another app. The commit button hands the id, category and title to the commit screen.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.ObtainedEvent;
import com.pellatro.moa.millionsofallies.entity.TaskDetailInfo1;
import com.pellatro.moa.millionsofallies.entity.TaskDetailLink;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.GlideCircleTransform;
import com.pellatro.moa.millionsofallies.util.GlideRoundTransform;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.util.TimeUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvShTime;
    private TextView tvEndTime;
    private ImageView ivLogo;
    private TextView tvGold;
    private ImageView ivTop;
    private TextView tvId;
    private TextView tvLc;
    private TextView tvTopTitle;
    private TextView tvMessage;
    private TextView tvTopGold;
    private WebView mWebView;
    private PopupWindow popupWindow;
    /**
     * Parsed detail record. It is null until the detail request succeeds, and both the go button
     * and saveData depend on it being set.
     */
    private TaskDetailInfo1.DataBean task;
    private Context mContext;
    private DialogUtil loadDialog;
    private String id;
    /**
     * Task category from the extras, defaulting to 2; it is sent with every request and picks the
     * business type in saveData.
     */
    private int cate;
    /**
     * Position of the task in the caller's list, echoed back in the ObtainedEvent posted when the
     * detail has no data.
     */
    private int position;
    private int type;
    private Dialog dialog;
    private ImageView iv;
    private Dialog xiajiaDialog;
    /**
     * Set by saveData from cate just before the participation log is sent.
     */
    private int business_type;
    private TextView tvNum;
    private Dialog numDialog;
    private TextView tvTiShi;
    /**
     * Category id copied as text from the loaded detail; it stays null until getData succeeds, and
     * saveData sends it.
     */
    private String cateid;

    @Override
    public void init() {
        // Stored so anonymous callbacks can reach the activity as a Context.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvShTime = findViewById(R.id.tv_sh_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        ivLogo = findViewById(R.id.iv_logo);
        tvGold = findViewById(R.id.tv_gold);
        ivTop = findViewById(R.id.iv_top);
        tvId = findViewById(R.id.tv_id);
        tvTiShi = findViewById(R.id.tv_tieshi);
        tvLc = findViewById(R.id.tv_lc);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvMessage = findViewById(R.id.tv_time);
        tvTopGold = findViewById(R.id.tv_top_gold);
        mWebView = findViewById(R.id.webview);
        tvNum = findViewById(R.id.tv_num);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The avatar URL is read from the stored user info and cropped round; if loading fails,
        // the invitation icon is shown instead.
        Glide.with(this).load(SpConfig.getInstance(this).getUserInfo().getHeadpic())
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.sy_icon_invitation)
                .into(ivLogo);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, id stays null and cate, position and type keep the int field default 0,
        // not the 2 and 0 defaults used below.
        if (extras != null) {
            id = extras.getString("id");
            cate = extras.getInt("cate", 2);
            position = extras.getInt("position", 0);
            type = extras.getInt("type", 0);
        }
        // The WebView is configured before getData can load HTML into it, and the image dialog is
        // built here without being shown.
        initWebView();
        ShowDialog();
        getData();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on so scripts inside the loaded explanation HTML can run.
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 设置是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Wraps the body fragment in a full page. Its viewport meta fixes the width to the device and
     * disables user scaling, and its CSS stretches images to the page width and removes default
     * margins, so server HTML fits the WebView.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    private void getData() {
        // The first call only constructs the dialog and show() runs only on later calls; each
        // callback dismisses it when it is showing.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        map.put("cate", cate + "");
        OkGoUtil.get(mContext, CommonWeb.GET_TASK_DETAIL, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString returns an empty string when "data" is absent, so a missing key
                    // and an empty value both take the unavailable branch.
                    String data = jsonObject.optString("data");
                    if (StringUtil.isEmpty(data)) {
                        // Listeners receive the list position of the unavailable task; the dialog
                        // that follows can only be left by closing the screen.
                        EventBus.getDefault().post(new ObtainedEvent(position));
                        showObtainedDialog();
                    } else {
                        TaskDetailInfo1 taskDetailInfo = new Gson().fromJson(json, TaskDetailInfo1.class);
                        task = taskDetailInfo.getData();
                        tvTitle.setText(task.getTitle());
                        tvTopTitle.setText(task.getTitle());
                        tvMessage.setText("审核时间：" + task.getChecktime());
                        tvTopGold.setText("+" + task.getDowngold() + " 金币");
                        tvShTime.setText(task.getChecktime());
                        tvEndTime.setText(TimeUtil.stampToDate(task.getEndtime()));
                        // An empty logo string skips Glide and leaves the top image unchanged.
                        if (!task.getLogopic().equals("")) {
                            Glide.with(TaskDetailsActivity.this).load(task.getLogopic())
                                    .transform(new GlideRoundTransform(TaskDetailsActivity.this, 8))
                                    .into(ivTop);
                        }
                        tvGold.setText("" + task.getDowngold());
                        tvId.setText("ID：" + task.getId());
                        // The notice is rendered as HTML, and its view is made visible only when
                        // the notice has text; otherwise the view keeps its layout visibility.
                        if (!TextUtils.isEmpty(task.getNotice())) {
                            tvTiShi.setVisibility(View.VISIBLE);
                            tvTiShi.setText(Html.fromHtml(task.getNotice()));
                        }
                        // Saved as text for saveData, which sends it as the cateid field.
                        cateid = task.getCateid() + "";
                        // The explanation goes through getHtmlData and is loaded with a fixed base
                        // URL, against which any relative links in the HTML resolve.
                        mWebView.loadDataWithBaseURL("http://avatar.csdn.net", getHtmlData(task.getExplain()), "text/html", "UTF-8", null);
                        // Text containing "不限" is shown as is; any other value is parsed as an
                        // integer, so "3" shows 3, while "0" or "-2" shows 0 and opens the
                        // no-places dialog. An empty or null count leaves the view unchanged.
                        if (!TextUtils.isEmpty(task.getNum())) {
                            String num = task.getNum();
                            if (!num.contains("不限")) {
                                if (Integer.parseInt(num) <= 0) {
                                    showNumDialog();
                                    tvNum.setText("0");
                                } else {
                                    tvNum.setText(num);
                                }
                            } else {
                                tvNum.setText(num);
                            }

                        }
                    }
                } catch (JSONException e) {
                    // Only a malformed JSON body ends up here; the dialog is already dismissed and
                    // the views stay unfilled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onException(String json) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }

    /**
     * Built fresh on each call. The later setCancelable(false) overrides the earlier true and
     * outside touches are ignored, so the close icon is the only way out, and it also finishes the
     * activity.
     */
    public void showObtainedDialog() {
        xiajiaDialog = new Dialog(mContext, R.style.DialgStyle);
        xiajiaDialog.setCancelable(true);
        Window window = xiajiaDialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_xiajia, null);
        view.findViewById(R.id.iv_dissmss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xiajiaDialog.dismiss();
                finish();
            }
        });
        xiajiaDialog.setCanceledOnTouchOutside(false);
        xiajiaDialog.setCancelable(false);
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        xiajiaDialog.show();
    }

    /**
     * Builds a full-screen transparent dialog around the dialog_img layout and keeps its image
     * view in `iv`; tapping the image dismisses it. It is not shown here.
     */
    public void ShowDialog() {
        dialog = new Dialog(mContext, R.style.DialgStyle);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_img, null);
        iv = view.findViewById(R.id.iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Unlike the unavailable-task dialog, this one can be cancelled, and its close icon only
     * dismisses it, leaving the user on the details screen.
     */
    public void showNumDialog() {
        numDialog = new Dialog(mContext, R.style.DialgStyle);
        numDialog.setCancelable(true);
        Window window = numDialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_num, null);
        view.findViewById(R.id.iv_dissmss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numDialog.dismiss();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        numDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_go:
                // Nothing to go to until the detail has arrived; no count given means no limit.
                if (task == null) {
                    break;
                }
                // Participation is logged before the count check, so a tap is logged even when no
                // places remain; the log request is not awaited.
                saveData();
                // The count comes from the loaded task: "5" leads to getTaskAddress and "0" opens
                // the no-places dialog, while an empty count or one containing "不限" goes straight
                // to getTaskAddress.
                String num = task.getNum();
                if (!TextUtils.isEmpty(num) && !num.contains("不限")) {
                    if (Integer.parseInt(num) <= 0) {
                        showNumDialog();
                    } else {
                        getTaskAddress();
                    }
                } else {
                    getTaskAddress();
                }

                break;
            case R.id.tv_commit:
                // The title comes from the text view, which holds the task title once the detail
                // has loaded; this screen closes after launching the commit screen.
                Intent intent = new Intent(mContext, TaskDetailsCommitActivity.class);
                intent.putExtra("name", tvTitle.getText().toString());
                intent.putExtra("id", id);
                intent.putExtra("cate", cate);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Requests the task's direct link with the same id and cate as the detail request.
     */
    private void getTaskAddress() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        map.put("cate", cate + "");
        OkGoUtil.post(mContext, CommonWeb.GET_TASK_LINK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                // When the response or its data is null, nothing happens beyond closing the
                // dialog.
                TaskDetailLink base = new Gson().fromJson(json, TaskDetailLink.class);
                if (base != null) {
                    if (base.getData() != null) {
                        String murl = base.getData().getMurl();
                        if (murl != null && !murl.equals("")) {
                            // A non-empty value that does not begin with "http" is shown verbatim
                            // in a toast and not opened. Values beginning with "http", including
                            // "https", go to an ACTION_VIEW intent for whichever app handles the
                            // URI.
                            if (!murl.startsWith("http")) {
                                ShowToast(mContext, "" + murl);
                                return;
                            }
                            Uri uri = Uri.parse(murl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // A null or empty link only produces the no-link toast.
                            ShowToast(mContext, "暂无直达链接");
                        }
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onException(String json) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }


    /**
     * Sends a participation record for this task. It reads task.getLogopic(), so task must already
     * be loaded, which onClick checks before calling. The result is ignored because all three
     * callbacks are empty.
     */
    private void saveData() {
        // Category 4 maps to business type 7 and every other category maps to 2; with the default
        // cate of 2, the record carries business_type "2".
        if (cate == 4) {
            business_type = 7;
        } else {
            business_type = 2;
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("task_id", id);
        // The task name is read from the title view, the same value the commit screen receives.
        map.put("task_name", tvTitle.getText().toString());
        map.put("business_type", business_type + "");
        map.put("device_type", "1");
        map.put("img", task.getLogopic());
        // remark carries the category number as text.
        map.put("remark", cate + "");
        map.put("cateid", cateid);
        OkGoUtil.post(mContext, WebSite.SAVE_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {


            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onException(String json) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_task_details;
    }
}
