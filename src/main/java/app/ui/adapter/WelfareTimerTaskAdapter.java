/*
 * Shows timed welfare tasks as rows of the ddd_welfare_timer_task_item layout: activity image,
 * description, the condition text, and a claim button styled by status. Only the claim button
 * carries the click listener, and it holds the row position as its tag. onClick forwards that
 * position to listener when one is set.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.WelfareBean;
import com.valmeren.boxsdk.views.roundedimageview.RoundedImageView;

import app.ui.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class WelfareTimerTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public OnItemClickListener listener;

    /**
     * Public list set by the owner and read by position on every bind; null means no rows.
     */
    public List<WelfareBean.WelfareTask> items;

    public WelfareTimerTaskAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_welfare_timer_task_item, parent, false);
        WelfareTimerViewHolder holder = new WelfareTimerViewHolder(itemView);
        // Attached once per holder; because the button is the clicked view, the listener receives
        // that TextView along with the row position.
        holder.receiveText.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WelfareTimerViewHolder holder = (WelfareTimerViewHolder) viewHolder;

        WelfareBean.WelfareTask data = items.get(position);
        // An empty icon skips the load and shows the default pack icon, as the placeholder and a
        // failed load do.
        if (!TextUtils.isEmpty(data.getActivityIcon())) {
            Glide.with(context).load(data.getActivityIcon()).placeholder(R.drawable.ddd_icon_welfare_pack_def)
                    .error(R.drawable.ddd_icon_welfare_pack_def).into(holder.adImage);
        } else {
            Glide.with(context).clear(holder.adImage);
            holder.adImage.setImageResource(R.drawable.ddd_icon_welfare_pack_def);
        }
        holder.descText.setText(data.getActivityDesc());
        // The condition line is shown as returned, with no check for empty text.
        holder.conditionText.setText(data.getActivityCondition());

        // Every listed status rewrites text, enabled state, color and background, which matters
        // because a recycled holder still carries the previous row's settings.
        switch (data.getStatus()) { // 奖励状态: 1=可领取 2=已领取 4=已过期 5=未开启
            case 1:
                holder.receiveText.setText("  领 取  ");
                // Status 1 is the only enabled case, and a disabled TextView hands no clicks to
                // its listener, so claimed, expired and not-yet-open rows never reach onClick.
                holder.receiveText.setEnabled(true);
                holder.receiveText.setTextColor(Color.parseColor("#FFEB77"));
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                break;

            case 2:
                holder.receiveText.setText("已领取");
                holder.receiveText.setEnabled(false);
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_border);
                holder.receiveText.setTextColor(Color.parseColor("#FF8239"));
                break;

            // Status 4 and 5 share the white text and selector background of status 1 and differ
            // from it only in label and disabled state.
            case 4:
                holder.receiveText.setText("已过期");
                holder.receiveText.setEnabled(false);
                holder.receiveText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                break;

            case 5:
                holder.receiveText.setText("未开启");
                holder.receiveText.setEnabled(false);
                holder.receiveText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                break;
        }

        // Refreshed on every bind so the claim button reports its current position; onClick casts
        // it back to Integer.
        holder.receiveText.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class WelfareTimerViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView adImage;
        public TextView descText;
        public TextView conditionText;
        public TextView receiveText;

        public WelfareTimerViewHolder(@NonNull View itemView) {
            super(itemView);

            adImage = itemView.findViewById(R.id.ad_iv);
            adImage.setAspect(RoundedImageView.AspectMode.WIDTH, 0.731f);
            descText = itemView.findViewById(R.id.desc_tv);
            conditionText = itemView.findViewById(R.id.condition_tv);
            receiveText = itemView.findViewById(R.id.receive_tv);
        }
    }
}
