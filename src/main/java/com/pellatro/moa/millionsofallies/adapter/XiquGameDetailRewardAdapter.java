/*
 * Shows Xiqu task awards with XianWanAdapter's layout and binding; the parent constructor accepts
 * this list only because each Award0Bean subtypes the game-detail award entry.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.XiquGameDetail;

import java.util.List;

/**
 * Task award rows of a Xiqu game detail.
 */
public class XiquGameDetailRewardAdapter extends XianWanAdapter {
    public XiquGameDetailRewardAdapter(Context context, List<XiquGameDetail.DataBean.ADInfoBean.AwardListBean.Award0Bean> data) {
        super(context, data);
    }
}
