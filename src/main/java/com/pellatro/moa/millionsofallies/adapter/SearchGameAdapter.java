/*
 * Binds game search results into list rows, each with a rounded icon, a title, a reward amount
 * with unit text and an optional category label. A row's thirdType decides what fills the second
 * line: 0 shows the participant count, and any other value shows a text description instead. Rows
 * are recycled through a ViewHolder kept in the view's tag, so every bind resets text and
 * visibility.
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
import com.pellatro.moa.millionsofallies.entity.SearchDetailsInfo1;
import com.pellatro.moa.millionsofallies.util.GlideRoundTransform;
import com.pellatro.moa.millionsofallies.util.StringUtil;

import java.util.ArrayList;

public class SearchGameAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SearchDetailsInfo1.DataBean.GameBean> mData;

    public SearchGameAdapter(Context context, ArrayList<SearchDetailsInfo1.DataBean.GameBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and id 0 from getItemId for every row; the row's data is only read
        // from mData inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row is supplied; otherwise the
        // holder is taken back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_game_adapter, null);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvNum = convertView.findViewById(R.id.tv_num);
            holder.tvGold = convertView.findViewById(R.id.tv_gold);
            holder.tvMessage = convertView.findViewById(R.id.tv_message);
            holder.tvCateName = convertView.findViewById(R.id.tv_cate_name);
            holder.tvJb = convertView.findViewById(R.id.tv_jb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchDetailsInfo1.DataBean.GameBean gameBean = mData.get(position);

        // thirdType 0 shows the people count, e.g. 25 becomes "25 人", and hides the description.
        // Other values swap which of the two views is visible. Both branches set both visibilities
        // because a recycled row may carry the opposite state.
        if(gameBean.getThirdType()==0) {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.GONE);
            holder.tvNum.setText(gameBean.getPeople()+" 人");
            // The font is loaded from assets on each bind and applied to the gold and unit fields.
            // The text set after it is the same in both branches.
            Typeface fontFace = Typeface.createFromAsset(
                    mContext.getAssets(), "fonts/font.TTF");
            holder.tvGold.setTypeface(fontFace);
            holder.tvJb.setTypeface(fontFace);
            holder.tvGold.setText(gameBean.getGold());
            // getWan() and getUnit() are joined with no separator.
            holder.tvJb.setText(gameBean.getWan() + gameBean.getUnit());
        } else {
            holder.tvNum.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(gameBean.getDescribe());
            Typeface fontFace = Typeface.createFromAsset(
                    mContext.getAssets(), "fonts/font.TTF");
            holder.tvGold.setTypeface(fontFace);
            holder.tvJb.setTypeface(fontFace);
            holder.tvGold.setText(gameBean.getGold());
            holder.tvJb.setText(gameBean.getWan() + gameBean.getUnit());
        }
        // Glide loads the logo URL with corners rounded by GlideRoundTransform at 10 and falls
        // back to the default game image if loading fails.
        Glide.with(mContext).load(gameBean.getLogopic())
                .transform(new GlideRoundTransform(mContext, 10))
                .error(R.mipmap.game_img_default1)
                .into(holder.ivIcon);
        holder.tvTitle.setText(gameBean.getTitle());

        // An empty category name hides the label with GONE. Otherwise the label is made visible
        // and filled, which undoes any hidden state left by a recycled row.
        if (StringUtil.isEmpty(gameBean.getCateName())) {
            holder.tvCateName.setVisibility(View.GONE);
        } else {
            holder.tvCateName.setVisibility(View.VISIBLE);
            holder.tvCateName.setText(gameBean.getCateName());
        }

        return convertView;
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
