/*
 * Shows the user's invitation statistics and lets them open related screens. init finds the views,
 * requests the invite info from the server and then attaches the click listeners. The success
 * callback fills the count and revenue text views and stores the first- and second-level reward
 * ratios in fields. The description dialog later reads those fields, so it shows 0% until a
 * request has succeeded.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.InvateInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in init, then used for asset access, intents, stored user info
     * and the dialog.
     */
    private Context mContext;
    private AutoRelativeLayout alBack;
    private ImageView jumpChallenge;
    private TextView totalCount;
    private TextView todayCount;
    private TextView effectiveCount;
    private TextView tvDetail;
    private TextView totalGold;
    private TextView todayGold;
    private TextView tvDescription;
    private DialogUtil loadDialog;
    /**
     * Reward ratio taken from the entry of type 1 in the server's invite_reward list. It stays 0
     * until a successful response arrives.
     */
    private int firstLevel;
    /**
     * Reward ratio taken from the entry of type 2 in the same list, also 0 until loaded.
     */
    private int secondLevel;
    private TextView tvFirstReward;
    private TextView tvPoster;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void init() {
        // Views must be found before the request starts, because the request callbacks write into
        // these fields.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.ff715d);
        // On API 23 and above the layout extends under the status bar, and the status bar gets
        // dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        alBack = findViewById(R.id.rl_back);
        jumpChallenge = findViewById(R.id.iv_jump_to_challenge);
        totalCount = findViewById(R.id.tv_total_count);
        todayCount = findViewById(R.id.tv_today_count);
        effectiveCount = findViewById(R.id.tv_effective_count);
        tvDescription = findViewById(R.id.tv_description);
        tvDetail = findViewById(R.id.tv_detail);
        tvPoster = findViewById(R.id.tv_poster);
        totalGold = findViewById(R.id.tv_total_gold);
        todayGold = findViewById(R.id.tv_today_gold);
        tvFirstReward = findViewById(R.id.tv_first_reward);
    }

    private void initData() {
        getData();
    }

    private void getData() {

        // The first call only constructs the dialog, while later calls re-show the existing one.
        // Each callback below dismisses it only when isShow reports it visible.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(this);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> params = OkGoUtil.getMap();
        OkGoUtil.post(this, CommonWeb.GET_INVATE_INFO, params, true, new OkGoInterface() {
            @Override
            public void onSuccess(String res, Call call, Response response) {

                if(loadDialog.isShow()){
                    loadDialog.dismiss();
                }

                Gson gson = new Gson();

                // The custom font is loaded from assets on every successful response and applied
                // to the four numeric views below.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font.TTF");

                InvateInfo invateInfo = gson.fromJson(res, InvateInfo.class);

                totalCount.setTypeface(typeface);
                todayCount.setTypeface(typeface);
                totalGold.setTypeface(typeface);
                todayGold.setTypeface(typeface);

                totalCount.setText(invateInfo.getData().getTotal_count());
                todayCount.setText(invateInfo.getData().getToday_count());
                effectiveCount.setText(invateInfo.getData().getEffective_count());
                // The raw revenue value is divided by 1000 before the ¥ sign is prefixed.
                totalGold.setText("¥" + invateInfo.getData().getTotal_revenue() / 1000);
                todayGold.setText("¥" + invateInfo.getData().getToday_revenue() / 1000);

                tvFirstReward.setText(invateInfo.getData().getFirst_reward());

                // Entries of type 1 and 2 fill the two ratio fields, and entries of any other type
                // are ignored. If a type repeats, the last entry in the list wins.
                List<InvateInfo.DataBean.InviteRewardBean> inviteReward = invateInfo.getData().getInvite_reward();
                for (int i = 0; i < inviteReward.size(); i++) {
                    if (inviteReward.get(i).getType() == 1) {
                        firstLevel = inviteReward.get(i).getRatio();
                    } else if (inviteReward.get(i).getType() == 2) {
                        secondLevel = inviteReward.get(i).getRatio();
                    }
                }
            }

            @Override
            public void onException(String exception) {
                if(loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if(loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }
        });

    }

    /**
     * Formats to one decimal place with an optional integer part. For example, 3.14 gives "3.1"
     * and 0.5 gives ".5".
     */
    public String round(double d) {
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(d);
    }

    private void initListener() {
        alBack.setOnClickListener(this);
        jumpChallenge.setOnClickListener(this);
        tvDescription.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvPoster.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and the challenge image both just close this activity.
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_jump_to_challenge:
                finish();
                break;
            case R.id.tv_description:
                showDetailDialog(mContext);
                break;
            case R.id.tv_detail:
                // Builds the invite-log page address from the host and the stored user token, then
                // opens it in WebActivity through the "url" extra.
                String url = WebSite.HOST + "invitelog.html?token="
                        + SpConfig.getInstance(mContext).getUserInfo().getToken();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.tv_poster:
                //跳转到邀请海报页面
                startActivity(new Intent(mContext, PosterActivity1.class));
                break;
        }
    }

    private void showDetailDialog(Context context) {

        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        // Because the dialog is not cancelable, the back key does not close it. The only way to
        // close it is the tap handler on the whole inflated view.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_invate_details, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView level1 = view.findViewById(R.id.level_1);
        TextView level2 = view.findViewById(R.id.level_2);
        TextView tvCount = view.findViewById(R.id.count);

        level1.setText(firstLevel + "%");
        level2.setText(secondLevel + "%");

        // With integer arithmetic firstLevel * 100 / 100 equals firstLevel. A ratio of 10
        // therefore reads "100×10%=10元。".
        tvCount.setText("100×" + firstLevel + "%=" + firstLevel * 100 / 100 + "元。");

        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // The window is as wide as the screen and as tall as its content. Its transparent
        // background leaves only the inflated layout visible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
