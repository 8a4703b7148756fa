/*
 * Binds each award entry of a game detail into an item_award row, writing its name, money and
 * status strings, while RowAdapter supplies the count, inflation and recycling.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.XianwanGameDetail;

import java.util.List;

/**
 * Award rows of a game detail: what to reach, the reward, and its status.
 */
public class XianWanAdapter extends RowAdapter<XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean> {

    public XianWanAdapter(Context context, List<? extends XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean> data) {
        super(context, data, R.layout.item_award);
    }

    /**
     * Called for new and recycled rows alike, so every field is rewritten and no text from an
     * earlier award stays behind.
     */
    @Override
    void bind(View row, XianwanGameDetail.DataBean.ADInfoBean.AwardListBean.AwardBean award) {
        setText(row, R.id.tv_name, award.getName());
        setText(row, R.id.tv_money, award.getMoney());
        setText(row, R.id.tv_status, award.getStatus());
    }
}
