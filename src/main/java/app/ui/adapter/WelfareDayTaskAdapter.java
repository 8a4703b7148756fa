/*
 * Shows daily welfare tasks as rows of the ddd_welfare_day_task_item layout. Each row has an
 * activity image, a description, a progress button fed from the task's speed, and a claim button
 * whose text, colors and enabled state follow the task status. Only the claim button is clickable;
 * its tag holds the row position, which onClick passes to listener.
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
import com.valmeren.boxsdk.views.ProgressButton;
import com.valmeren.boxsdk.views.roundedimageview.RoundedImageView;

import app.ui.listener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class WelfareDayTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public OnItemClickListener listener;

    public List<WelfareBean.WelfareTask> items;

    public WelfareDayTaskAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_welfare_day_task_item, parent, false);
        WelfareDayViewHolder holder = new WelfareDayViewHolder(itemView);
        // Clicks are wired to the claim button, so the view handed to the listener is that
        // TextView rather than the row.
        holder.receiveText.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WelfareDayViewHolder holder = (WelfareDayViewHolder) viewHolder;

        WelfareBean.WelfareTask data = items.get(position);
        // An empty icon skips the load and shows the default daily icon, as the placeholder and a
        // failed load do.
        if (!TextUtils.isEmpty(data.getActivityIcon())) {
            Glide.with(context).load(data.getActivityIcon()).placeholder(R.drawable.ddd_icon_welfare_days_def)
                    .error(R.drawable.ddd_icon_welfare_days_def).into(holder.adImage);
        } else {
            Glide.with(context).clear(holder.adImage);
            holder.adImage.setImageResource(R.drawable.ddd_icon_welfare_days_def);
        }
        holder.descText.setText(data.getActivityDesc());

        // Starts at 0, so a speed that fails to parse, such as null or non-numeric text, leaves
        // the bar empty; for "75" the bar shows 75 and the label reads 75%. The label always uses
        // the raw text plus a percent sign, so it can differ from the bar.
        int percent = 0;
        try {
            percent = Integer.parseInt(data.getSpeed()); //完成度: 0-100
        } catch (Exception e){}
        holder.progressButton.setProgress(percent);
        holder.progressButton.setText(data.getSpeed() + "%");

        // Each listed status sets text, color, background and enabled state together, because a
        // recycled holder would otherwise keep the previous row's look.
        switch (data.getStatus()) { // 奖励状态: 1=可领取 2=已领取 3=未完成
            case 1:
                holder.receiveText.setText("领取");
                holder.receiveText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                // This is the only case that enables the button, and a disabled TextView does not
                // deliver clicks, so status 2 and 3 rows never reach onClick.
                holder.receiveText.setEnabled(true);
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                break;

            case 2:
                holder.receiveText.setText("已领取");
                holder.receiveText.setEnabled(false);
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_border);
                holder.receiveText.setTextColor(Color.parseColor("#FF8239"));
                break;

            case 3:
                holder.receiveText.setText("未完成");
                holder.receiveText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                holder.receiveText.setEnabled(false);
                holder.receiveText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_selector);
                break;
        }

        // Set on the claim button, the view that owns the click listener, and refreshed on each
        // bind for recycled holders.
        holder.receiveText.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class WelfareDayViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView adImage;
        public TextView descText;
        public ProgressButton progressButton;
        public TextView receiveText;

        public WelfareDayViewHolder(@NonNull View itemView) {
            super(itemView);

            adImage = itemView.findViewById(R.id.ad_iv);
            adImage.setAspect(RoundedImageView.AspectMode.WIDTH, 0.8366f);
            descText = itemView.findViewById(R.id.desc_tv);
            progressButton = itemView.findViewById(R.id.percent_btn);
            receiveText = itemView.findViewById(R.id.receive_tv);
        }
    }
}
