/*
 * Fills the game list. Each row shows a logo loaded through Glide, a title, an optional category
 * label, and a gold amount with its unit drawn in a font from the app's assets. thirdType decides
 * the middle line: 0 shows a player count and any other value shows the game's description. Rows
 * are recycled through a ViewHolder kept as the view's tag. Every visibility is set on each bind
 * so that a reused row matches its new bean.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.GameListData;
import com.pellatro.moa.millionsofallies.util.StringUtil;

import java.util.ArrayList;

/**
 * 游戏列表
 */

public class GameAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GameListData.DataBean> mData;


    public GameAdapter(Context mContext, ArrayList<GameListData.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_game_adapter, null);
            holder = new ViewHolder();
            holder.ivIcon = view.findViewById(R.id.iv_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvNum = view.findViewById(R.id.tv_num);
            holder.tvGold = view.findViewById(R.id.tv_gold);
            holder.tvMessage = view.findViewById(R.id.tv_message);
            holder.tvCateName=view.findViewById(R.id.tv_cate_name);
            holder.tvJb=view.findViewById(R.id.tv_jb);
            view.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) view.getTag();
        }

        GameListData.DataBean bean = mData.get(i);
        // Exactly one of tvNum and tvMessage is visible in each row. Both branches set both views
        // because a recycled row may have been showing the other one.
        if (bean.getThirdType() == 0) {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.GONE);
            holder.tvNum.setText(bean.getPeople() + " 人");
            // Both branches read the typeface from fonts/font.TTF on every bind. createFromAsset
            // throws if that asset does not exist.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font.TTF");
            holder.tvJb.setTypeface(typeface);
            holder.tvGold.setTypeface(typeface);
            holder.tvGold.setText(bean.getGold());
            // The unit line joins getWan and getUnit with no separator between them.
            holder.tvJb.setText(bean.getWan()+bean.getUnit());
        } else {
            holder.tvNum.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(bean.getDescribe());
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font.TTF");
            holder.tvGold.setTypeface(typeface);
            holder.tvJb.setTypeface(typeface);
            holder.tvGold.setText(bean.getGold());
            holder.tvJb.setText(bean.getWan()+bean.getUnit());
        }
        // If the logo cannot be loaded, Glide shows game_img_default1 in its place.
        Glide.with(mContext).load(bean.getLogopic()).error(R.mipmap.game_img_default1).into(holder.ivIcon);
        holder.tvTitle.setText(bean.getTitle());
        // The category label is hidden when StringUtil.isEmpty reports the name as empty.
        // Otherwise it is made visible again, because a recycled row may have hidden it.
        if (StringUtil.isEmpty(bean.getCateName())){
            holder.tvCateName.setVisibility(View.GONE);
        }else {
            holder.tvCateName.setVisibility(View.VISIBLE);
            holder.tvCateName.setText(bean.getCateName());
        }

        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvNum;
        TextView tvGold;
        TextView tvMessage;
        TextView tvCateName;
        TextView tvJb;

    }

}
