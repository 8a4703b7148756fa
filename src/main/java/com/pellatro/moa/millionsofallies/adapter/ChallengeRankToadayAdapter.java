/*
 * Fills today's earnings ranking. Each row shows a user's name, the hourly efficiency in yuan, the
 * gold reward divided down to yuan, and either a medal image for ranks 1 to 3 or a NO.n label.
 * getView reuses a passed-in row when there is one, with its views cached in a ViewHolder tag. It
 * sets the visibility of both rank widgets on every bind, so a recycled medal row is switched back
 * correctly. round formats the reward to one decimal place.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.ChallengeData;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 挑战排行榜
 */

public class ChallengeRankToadayAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChallengeData.DataBean.MakeMoneyListBean.TodayBean> mData;

    public ChallengeRankToadayAdapter(Context mContext, List<ChallengeData.DataBean.MakeMoneyListBean.TodayBean> mData) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_challenge_ranking, null);
            holder = new ViewHolder();
            holder.rlRank=view.findViewById(R.id.rl_rank);
            holder.ivRank = view.findViewById(R.id.iv_rank);
            holder.tvNikeNane = view.findViewById(R.id.tv_nickname);
            holder.tvXl = view.findViewById(R.id.tv_xiaolv);
            holder.tvJl = view.findViewById(R.id.tv_jiangli);
            holder.tvRank = view.findViewById(R.id.tv_rank);
            view.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) view.getTag();
        }
        ChallengeData.DataBean.MakeMoneyListBean.TodayBean bean=mData.get(i);
        holder.tvXl.setText("￥"+bean.getEfficiency()+"/小时");
        // Gold must be an integer string, because Integer.parseInt throws NumberFormatException on
        // anything else. The amount is divided by 1000 for display. The "#.0" pattern in round
        // drops the leading zero below 1, so those values get a 0 put in front. For example, 500
        // gives 0.5, which formats as ".5" and shows as ￥0.5, while 1500 shows as ￥1.5.
        if (Integer.parseInt(bean.getGold())>=1000){
            holder.tvJl.setText("￥"+round(Double.parseDouble(bean.getGold())/1000));
        }else {
            holder.tvJl.setText("￥0"+round(Double.parseDouble(bean.getGold())/1000));
        }
        // Ranks 1 to 3 show the medal group with the matching image and hide the text rank. Any
        // other rank, including 0 or a negative, hides the medal group and prints NO. followed by
        // the number.
        switch (bean.getRank()) {
            case 1:
                holder.rlRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivRank.setBackgroundResource(R.mipmap.top1);
                holder.tvNikeNane.setText(bean.getUsername());
                break;
            case 2:
                holder.rlRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivRank.setBackgroundResource(R.mipmap.top2);
                holder.tvNikeNane.setText(bean.getUsername());
                break;
            case 3:
                holder.rlRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivRank.setBackgroundResource(R.mipmap.top3);
                holder.tvNikeNane.setText(bean.getUsername());
                break;
            default:
                holder.rlRank.setVisibility(View.GONE);
                holder.tvRank.setVisibility(View.VISIBLE);
                holder.tvRank.setText("NO."+bean.getRank());
                holder.tvNikeNane.setText(bean.getUsername());
                break;

        }
        return view;
    }
    /**
     * Forces one decimal digit but no integer digit and uses DecimalFormat's default half-even
     * rounding. For example, 0.25 becomes ".2", and a gold value of 250 therefore shows as ￥0.2.
     */
    public String round(double d) {
        DecimalFormat format = new DecimalFormat("#.0");
        return format.format(d);
    }

    /**
     * Caches the row's views in its tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        AutoRelativeLayout rlRank;
        ImageView ivRank;
        TextView tvNikeNane;
        TextView tvRank;
        TextView tvXl;
        TextView tvJl;
    }
}
