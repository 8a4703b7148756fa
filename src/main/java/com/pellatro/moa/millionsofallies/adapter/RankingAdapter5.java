/*
 * Reuses the parent's row layout and binding for Xiqu ranking entries, which the parent
 * constructor accepts because they subtype its ranking entry.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.XiquGameDetail;

import java.util.List;

/**
 * Ranking rows of a Xiqu game detail.
 */
public class RankingAdapter5 extends RankingAdapter4 {
    public RankingAdapter5(Context context, List<XiquGameDetail.DataBean.ActivityListBean> data) {
        super(context, data);
    }
}
