package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.pellatro.moa.millionsofallies.util.GlideRoundTransform;

import java.util.List;

/**
 * Task list rows: icon, title and reward. The host handles taps.
 */
public class TaskAdapter extends RowAdapter<GameListInfo.GameListData> {

    /**
     * type is the task category the list shows; every category has the same row.
     */
    public TaskAdapter(Context context, List<? extends GameListInfo.GameListData> data, int type) {
        super(context, data, R.layout.item_task);
    }

    @Override
    void bind(View row, GameListInfo.GameListData task) {
        Glide.with(mContext).load(task.getLogopic()).transform(new GlideRoundTransform(mContext, 8))
                .into((ImageView) row.findViewById(R.id.iv_icon));
        setText(row, R.id.tv_title, task.getTitle());
        setText(row, R.id.tv_gold, "+" + task.getGold());
    }
}
