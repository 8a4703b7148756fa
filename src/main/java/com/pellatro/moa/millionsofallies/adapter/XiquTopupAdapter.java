package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.XiquGameDetail;

import java.util.List;

/**
 * Recharge award rows of a Xiqu game detail.
 */
public class XiquTopupAdapter extends XianWanAdapter {
    public XiquTopupAdapter(Context context, List<XiquGameDetail.DataBean.ADInfoBean.AwardListBean.Award1Bean> data) {
        super(context, data);
    }
}
