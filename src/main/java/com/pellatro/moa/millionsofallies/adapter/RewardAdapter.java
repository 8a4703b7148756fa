/*
 * Fills a list with reward records, each showing a task name, a last-update time, an optional
 * category label and a button whose text depends on the record's state. Tapping the button reads
 * the record's business type. It then either starts one of several in-app detail screens, passing
 * task fields as intent extras, or hands the task id to an SDK call. The adapter and its click
 * listeners share one list reference and one context. That context must be able to start
 * activities, and for types 4 and 9 it must be an Activity.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.component.dly.xzzq_ywsdk.YwSDK;
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.valmeren.boxsdk.DBox;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.DuoyuWebViewActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity2;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity3;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity4;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity5;
import com.pellatro.moa.millionsofallies.activity.TaskDetailsActivity;
import com.pellatro.moa.millionsofallies.activity.ZrbWebViewActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.RewardInfo;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pellatro.moa.millionsofallies.util.StringUtil;
import com.pellatro.moa.millionsofallies.util.ToastUtils;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jfq.wowan.com.myapplication.PlayMeUtil;

public class RewardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored by reference from the constructor, so getCount, getView and every click handler read
     * whatever the caller's list holds at that moment.
     */
    ArrayList<RewardInfo.RewardData> mData;

    public RewardAdapter(Context ctx, ArrayList<RewardInfo.RewardData> data) {
        this.mContext = ctx;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId for every row; row data is read straight from
        // mData inside getView and the click handler instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a fresh row. A recycled row reuses the holder kept in
        // its tag, so every field and visibility below must be set again, or values from an
        // earlier row would show.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_reward, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvGo = convertView.findViewById(R.id.tv_go);
            holder.line = convertView.findViewById(R.id.line);
            holder.tvCate = convertView.findViewById(R.id.tv_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RewardInfo.RewardData rewardData = mData.get(position);
        holder.tvTitle.setText(rewardData.getTask_name());
        // A new formatter is built on each bind; it uses the device's default time zone and
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // update_time is in seconds, and multiplying by 1000L gives the milliseconds Date expects,
        // e.g. 90 becomes 90000; the long literal keeps the product in long arithmetic.
        long lt = rewardData.getUpdate_time() * 1000L;
        Date date = new Date(lt);
        holder.tvTime.setText(simpleDateFormat.format(date));
        // State 1 labels the button as continuing and any other value as stopped; the click
        // listener below is attached in both cases and does not look at state.
        if (rewardData.getState() == 1) {
            holder.tvGo.setText("继续试玩");
        } else {
            holder.tvGo.setText("已停止");
        }
        // An empty category name hides the label with GONE so it takes no space. The VISIBLE
        // branch is needed because a recycled row may arrive hidden.
        if (!StringUtil.isEmpty(rewardData.getCate_name())) {
            holder.tvCate.setText(rewardData.getCate_name());
            holder.tvCate.setVisibility(View.VISIBLE);
        } else {
            holder.tvCate.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind. It captures position rather than
        // rewardData, so a tap reads mData.get(position) at click time.
        holder.tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Business types without a case fall through the switch, and the tap does nothing.
                switch (mData.get(position).getBusiness_type()) {
                    case 1:
                        Intent intent = new Intent(mContext, GameDetailsActivity.class);
                        intent.putExtra("title", mData.get(position).getTask_name());
                        // Cases that call Integer.parseInt on task_id or remark need those strings
                        // to hold decimal integers; anything else throws NumberFormatException
                        // inside the click handler.
                        intent.putExtra("id", Integer.parseInt(mData.get(position).getTask_id()));
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        // Type 2 opens the task screen only when remark is non-empty, because
                        // remark becomes the integer cate extra; with an empty remark the tap is
                        // ignored.
                        if (!StringUtil.isEmpty(mData.get(position).getRemark())) {
                            Intent intent2 = new Intent(mContext, TaskDetailsActivity.class);
                            intent2.putExtra("id", "" + mData.get(position).getTask_id());
                            intent2.putExtra("cate", Integer.parseInt(mData.get(position).getRemark()));
                            intent2.putExtra("position", position);
                            mContext.startActivity(intent2);
                        }
                        break;
                    case 7:
                        // Type 7 sends the same three extras as type 2, but without the
                        // empty-remark check.
                        Intent intent7 = new Intent(mContext, TaskDetailsActivity.class);
                        intent7.putExtra("id", "" + mData.get(position).getTask_id());
                        intent7.putExtra("cate", Integer.parseInt(mData.get(position).getRemark()));
                        intent7.putExtra("position", position);
                        mContext.startActivity(intent7);
                        break;
                    case 4:
                    case 9:
                        // Types 4 and 9 share this branch. The cast requires mContext to be an
                        // Activity, or it throws ClassCastException.
                        PceggsWallUtils.loadDetailAd((Activity) mContext, mData.get(position).getRemark());
                        break;
                    case 16:
                        String appid1 = SpConfig.getInstance(mContext).getdnId();
                        // The channel is the buy-user id, the letter A, then the user id, e.g. 12
                        // and 345 give "12A345"; types 14 and 15 build the same form.
                        String channel1 = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                        DBox.boxTaskDetail(mContext, appid1, channel1, "" + mData.get(position).getTask_id());
                        break;
                    case 5:
                        Intent cr = new Intent(mContext, GameDetailsActivity2.class);
                        // Type 5 passes task_id unparsed as ad_id, whereas types 8, 10 and 11
                        // parse it to an int first.
                        cr.putExtra("ad_id", mData.get(position).getTask_id());
                        mContext.startActivity(cr);
                        break;
                    case 8:
                        Intent tj = new Intent(mContext, GameDetailsActivity3.class);
                        tj.putExtra("taojin_id", Integer.parseInt(mData.get(position).getTask_id()));
                        mContext.startActivity(tj);
                        break;
                    case 10:
                        Intent yq = new Intent(mContext, GameDetailsActivity4.class);
                        yq.putExtra("thirdid", Integer.parseInt(mData.get(position).getTask_id()));
                        yq.putExtra("title", mData.get(position).getTask_name());
                        mContext.startActivity(yq);
                        break;
                    case 11:
                        Intent mz = new Intent(mContext, GameDetailsActivity5.class);
                        mz.putExtra("thirdid", Integer.parseInt(mData.get(position).getTask_id()));
                        mz.putExtra("title", mData.get(position).getTask_name());
                        mContext.startActivity(mz);
                        break;
                    case 12:
                        Intent dy = new Intent(mContext, DuoyuWebViewActivity.class);
                        dy.putExtra("id", Integer.parseInt(mData.get(position).getTask_id()));
                        dy.putExtra("title", mData.get(position).getTask_name());
                        dy.putExtra("img", mData.get(position).getImg());
                        dy.putExtra("cateid", mData.get(position).getCateid());
                        mContext.startActivity(dy);
                        break;
                    case 13:
                        Intent intent3 = new Intent(mContext, ZrbWebViewActivity.class);
                        // Type 13 sends the record's own id as a string under "id" and the task id
                        // under "third_id".
                        intent3.putExtra("id", mData.get(position).getId() + "");
                        intent3.putExtra("title", mData.get(position).getTask_name());
                        intent3.putExtra("third_id", mData.get(position).getTask_id());
                        intent3.putExtra("cateid", mData.get(position).getCateid());
                        intent3.putExtra("imgurl", mData.get(position).getImg());
                        mContext.startActivity(intent3);
                        break;
                    case 14:
                        try {
                            String channel_yw = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                            // The SDK is initialized on every tap, before the task page opens. It
                            // gets the application context, the stored key and id, the channel
                            // string, "1" and the device identifier.
                            YwSDK.Companion.init((Application) mContext.getApplicationContext(), SpConfig.getInstance(mContext).getYwKey(), SpConfig.getInstance(mContext).getYwId(), channel_yw, "1", DevicesUtil.getIdfa(mContext));
                            YwSDK_WebActivity.Companion.open(mContext, mData.get(position).getTask_id() + "");
                        } catch (Exception e) {
                            // Any exception from init or open is shown as a long toast with the
                            // exception's text, so the tap does not crash the list.
                            ToastUtils.showLong(mContext, e.toString());
                        }

                        break;
                    case 15:
                        String wwid = SpConfig.getInstance(mContext).getwwId();
                        String key = SpConfig.getInstance(mContext).getwwKey();
                        String channel = SpConfig.getInstance(mContext).getUserInfo().getBuyuserid() + "A" + SpConfig.getInstance(mContext).getUserInfo().getUserid();
                        // Passes the stored id and key, the channel, the task id as a string, two
                        // device identifiers and two empty strings for the final arguments.
                        PlayMeUtil.openAdDetail(mContext, wwid, channel, mData.get(position).getTask_id() + "", DevicesUtil.getWwDeviceid(mContext), DevicesUtil.getIdfa(mContext), key, "", "");
                        break;
                }
            }
        });


        return convertView;
    }

    /**
     * Holds one row's child views and is stored in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvGo;
        View line;
        TextView tvCate;
    }
}
