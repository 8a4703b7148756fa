/*
 * Profile tab page. onViewCreated binds the views, hooks two ListViews to adapters over the
 * fragment's own mRewardData and mInviteData lists, and starts getUserInfoData. On success, that
 * request saves and shows the user, then starts getRewardData and getInviteData. Those two clear
 * and refill the shared lists in place and notify their adapters. All three requests ignore
 * failures, so a failed user request leaves the records and tiers unloaded and the page as it was.
 */
package com.pellatro.moa.millionsofallies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.AlipayActivity;
import com.pellatro.moa.millionsofallies.activity.CashWithdrawalActivity;
import com.pellatro.moa.millionsofallies.activity.InviteActivity;
import com.pellatro.moa.millionsofallies.activity.NewSigninActivity;
import com.pellatro.moa.millionsofallies.adapter.InviteAdapter;
import com.pellatro.moa.millionsofallies.adapter.RewardAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.InviteTixian;
import com.pellatro.moa.millionsofallies.entity.MineUserInfo;
import com.pellatro.moa.millionsofallies.entity.RewardInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.MyImageLoader;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.widght.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的: the user's avatar, name and balance, the withdraw, invite and sign-in entries, the invite
 * reward tiers (InviteAdapter, whose buttons claim them) and the participation records
 * (RewardAdapter, whose buttons reopen each task).
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated and null before it; every request, adapter and intent here uses it.
     */
    private Context mContext;
    private CircleImageView ivUser;
    private TextView tvName;
    private TextView tvYue;
    /**
     * Handed once to RewardAdapter; refresh it by changing its contents, never by reassigning it,
     * or the adapter keeps showing the old list.
     */
    private ArrayList<RewardInfo.RewardData> mRewardData = new ArrayList<>();
    private RewardAdapter adapter;
    /**
     * Same rule as mRewardData, for InviteAdapter.
     */
    private ArrayList<InviteTixian> mInviteData = new ArrayList<>();
    private InviteAdapter inviteAdapter;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        // An empty arguments bundle; no code here reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's XML layout_ attributes are not applied against the
        // container.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The activity is attached by now; the click handler and request callbacks need this
        // Context.
        mContext = getActivity();
        // Sizes the head_top spacer to the status bar height and paints it white.
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.white);
        ivUser = view.findViewById(R.id.img_user_icon);
        tvName = view.findViewById(R.id.tv_name);
        tvYue = view.findViewById(R.id.tv_yue);
        // The adapters get the shared lists before any data arrives, so both lists start empty.
        adapter = new RewardAdapter(mContext, mRewardData);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
        inviteAdapter = new InviteAdapter(mContext, mInviteData);
        ((ListView) view.findViewById(R.id.lv_invite)).setAdapter(inviteAdapter);
        view.findViewById(R.id.tv_tx).setOnClickListener(this);
        view.findViewById(R.id.tv_invite).setOnClickListener(this);
        view.findViewById(R.id.tv_sign).setOnClickListener(this);
        // Starts the load chain: user first, then records and invite tiers.
        getUserInfoData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tx:
                // As the home withdraw button: no Alipay account bound yet ("") binds one first.
                if (SpConfig.getInstance(mContext).getUserInfo2() != null && SpConfig.getInstance(mContext).getUserInfo2().getAlipay().equals("")) {
                    Intent intent = new Intent(mContext, AlipayActivity.class);
                    intent.putExtra("from", "bind");
                    startActivity(intent);
                } else {
                    // Also taken when no user has been saved yet, because the null check fails
                    // first.
                    startActivity(new Intent(mContext, CashWithdrawalActivity.class));
                }
                break;
            case R.id.tv_invite:
                startActivity(new Intent(mContext, InviteActivity.class));
                break;
            case R.id.tv_sign:
                startActivity(new Intent(mContext, NewSigninActivity.class));
                break;
        }
    }

    /**
     * Reloads the user (saved with SpConfig.saveUserInfo2, as the home tab does), then the records
     * and the invite reward tiers.
     */
    public void getUserInfoData() {
        OkGoUtil.post(mContext, WebSite.GET_USER_MESSAGE, OkGoUtil.getMap(), true, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The body reaches here only for a success answer, per OkGoInterface.
                MineUserInfo info = new Gson().fromJson(data, MineUserInfo.class);
                // With no data the profile stays as it was, but the records and tiers still load
                // below.
                if (info.getData() != null) {
                    MineUserInfo.MineUserData.User user = info.getData().getUser();
                    // Saved first, so the withdraw check in onClick sees this user.
                    SpConfig.getInstance(mContext).saveUserInfo2(user);
                    tvName.setText(user.getNickname());
                    // gold is in thousandths of a yuan, shown whole as on the home tab.
                    tvYue.setText("余额" + (Long.parseLong(user.getGold()) / 1000) + "元");
                    // Skips null, "" and "null", so the avatar keeps its last image when no
                    // headpic is set.
                    if (!StringUtil.isEmpty(user.getHeadpic())) {
                        ImageLoader.getInstance().displayImage(user.getHeadpic(), ivUser, MyImageLoader.getInstance().getOption());
                    }
                }
                // Both are started only after a successful user answer, one after the other;
                // neither waits for the other's reply.
                getRewardData();
                getInviteData();
            }

            // A non-success answer or network error is dropped, and the records and tiers are not
            // requested.
            @Override
            public void onException(String e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    private void getRewardData() {
        HashMap<String, String> map = OkGoUtil.getMap();
        // Only the first page of records is requested; nothing here loads further pages.
        map.put("page", "1");
        OkGoUtil.post(mContext, WebSite.GET_PARTAKE_LOG, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                RewardInfo info = new Gson().fromJson(data, RewardInfo.class);
                // Clearing before the null check means an answer without data empties the list.
                mRewardData.clear();
                if (info.getData() != null) {
                    mRewardData.addAll(info.getData());
                }
                // The adapter holds this same list, so it must be told of the in-place change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }

    private void getInviteData() {
        OkGoUtil.post(mContext, WebSite.GET_INVITE_REWARD, OkGoUtil.getMap(), true, new OkGoInterface() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                // The tiers are read straight from the raw JSON's data array, with no wrapper
                // model.
                JsonArray tiers = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
                mInviteData.clear();
                // Gson maps the array to InviteTixian[], and Arrays.asList wraps it so addAll can
                // copy the rows into the shared list.
                mInviteData.addAll(Arrays.asList(new Gson().fromJson(tiers, InviteTixian[].class)));
                inviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }
}
