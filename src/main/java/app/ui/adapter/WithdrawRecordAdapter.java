/*
 * Shows a read-only list of WithdrawRecordBean entries as rows of the ddd_withdraw_record_item
 * layout with title, amount, time and a colored status label. It has no click handling; records is
 * a public field set by the owner, and null shows an empty list.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.WithdrawRecordBean;

import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    /**
     * Read by position on every bind; after changing it the owner must notify the adapter before
     * rows update.
     */
    public List<WithdrawRecordBean> records;

    public WithdrawRecordAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No click listener is attached to the row when its holder is made.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_withdraw_record_item, parent, false);
        return new WithdrawRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WithdrawRecordViewHolder holder = (WithdrawRecordViewHolder) viewHolder;

        WithdrawRecordBean data = records.get(position);
        holder.titleText.setText(data.getTitle());
        // The amount and time go to the TextViews as returned, with no formatting or unit added
        // here.
        holder.moneyText.setText(data.getCoinAmount());
        holder.timeText.setText(data.getWithdrawTime());

        // Status codes 1 through 5 each set both the label text and its color, so a reused holder
        // does not keep the previous record's status. For example, a record with status 3 reads
        // 审核拒绝 in #F34F4A.
        switch (data.getStatus()) {
            case 1:
                holder.statusText.setText("待审核");
                holder.statusText.setTextColor(Color.parseColor("#3DA7E8"));
                break;
            case 2:
                holder.statusText.setText("待发放");
                holder.statusText.setTextColor(Color.parseColor("#25B27E"));
                break;

            case 3:
                holder.statusText.setText("审核拒绝");
                holder.statusText.setTextColor(Color.parseColor("#F34F4A"));
                break;

            case 4:
                holder.statusText.setText("已发放");
                holder.statusText.setTextColor(Color.parseColor("#FF8239"));
                break;

            case 5:
                holder.statusText.setText("发放失败");
                holder.statusText.setTextColor(Color.parseColor("#F35A55"));
                break;
        }
    }


    public class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView moneyText;
        public TextView statusText;
        public TextView timeText;

        public WithdrawRecordViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_tv);
            moneyText = itemView.findViewById(R.id.money_tv);
            statusText = itemView.findViewById(R.id.status_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
