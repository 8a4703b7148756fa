/*
 * Binds each ranking entry of a game detail into one item_ranking row, writing its rank, nickname
 * and money strings through RowAdapter.setText, while RowAdapter handles the counting, inflation
 * and row reuse.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.XianwanGameDetail;

import java.util.List;

/**
 * Ranking rows of a game detail: rank, player and reward.
 */
public class RankingAdapter4 extends RowAdapter<XianwanGameDetail.DataBean.ActivityListBean> {

    public RankingAdapter4(Context context, List<? extends XianwanGameDetail.DataBean.ActivityListBean> data) {
        super(context, data, R.layout.item_ranking);
    }

    /**
     * Runs on every getView call, for new and recycled rows alike, so all three views are
     * overwritten each time.
     */
    @Override
    void bind(View row, XianwanGameDetail.DataBean.ActivityListBean rank) {
        setText(row, R.id.tv_rank, rank.getRank());
        setText(row, R.id.tv_nickname, rank.getNickname());
        setText(row, R.id.tv_money, rank.getMoney());
    }
}
