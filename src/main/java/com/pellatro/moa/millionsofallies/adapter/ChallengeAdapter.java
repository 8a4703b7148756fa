/*
 * Fills a list of challenge tasks, where each row shows a goal with its progress, a gold reward
 * and a status label, all taken from one ChallengeDataBean. getView inflates a row only when the
 * list has no view to reuse, and keeps the row's three text views in a ViewHolder stored as the
 * row's tag. It then rewrites every field from the bean at that position. The list is kept as
 * passed in, so each bind reads its current contents.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.ChallengeData;

import java.util.List;

/**
 * 挑战任务
 */

public class ChallengeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChallengeData.DataBean.ChallengeDataBean> mData;

    public ChallengeAdapter(Context mContext, List<ChallengeData.DataBean.ChallengeDataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to recycle, so a new row is inflated and its holder is
        // tagged. Otherwise the holder tagged here earlier is read back.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_challenge_data, null);
            holder = new ViewHolder();
            holder.tvText = view.findViewById(R.id.tv_text);
            holder.tvJl = view.findViewById(R.id.tv_jl);
            holder.tvStatus = view.findViewById(R.id.tv_status);
            view.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) view.getTag();
        }
        ChallengeData.DataBean.ChallengeDataBean bean = mData.get(i);
        // Type 0 uses the first-time wording and any other type uses the plain wording. In both
        // cases the shown progress is capped at the goal: count 5 with challenge_count 7 shows
        // (5/5), and with challenge_count 3 shows (3/5).
        if (bean.getType() == 0) {
            if (bean.getChallenge_count()>=bean.getCount()){
                holder.tvText.setText("首次成功挑战手速赚"+bean.getCount()+"次("+bean.getCount()+"/"+bean.getCount()+")");
            }else {
                holder.tvText.setText("首次成功挑战手速赚"+bean.getCount()+"次("+bean.getChallenge_count()+"/"+bean.getCount()+")");
            }
        }else {
            if (bean.getChallenge_count()>=bean.getCount()){
                holder.tvText.setText("成功挑战手速赚"+bean.getCount()+"次("+bean.getCount()+"/"+bean.getCount()+")");
            }else {
                holder.tvText.setText("成功挑战手速赚"+bean.getCount()+"次("+bean.getChallenge_count()+"/"+bean.getCount()+")");
            }
        }
        holder.tvJl.setText("奖励"+bean.getGold()+"金币");
        // Status 0 is in progress, 1 is ready to claim (both red) and 2 is done on the gray background.
        switch (bean.getChallenge_status()) {
            // A status outside 0 to 2 matches no case, so a recycled row keeps its previous label
            // and background.
            case 0:
                holder.tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_red));
                holder.tvStatus.setText("挑战中");
                break;
            case 1:
                holder.tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_red));
                holder.tvStatus.setText("待领取");
                break;
            case 2:
                holder.tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_gray));
                holder.tvStatus.setText("已完成");
                break;

        }
        return view;
    }

    /**
     * Holds the row's views so that a recycled row is refilled without looking them up again.
     */
    class ViewHolder {
        TextView tvText;
        TextView tvJl;
        TextView tvStatus;
    }
}
