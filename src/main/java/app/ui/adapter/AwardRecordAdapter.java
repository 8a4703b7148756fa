/*
 * Binds a list of reward records to rows showing the title, the coin amount with a plus sign and
 * the creation time. The caller assigns records and notifies the adapter itself, because nothing
 * here redraws on a change. Rows have no click handling.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.AwardRecordBean;

import java.util.List;

/**
 * Display-only list of reward records: title, coins and time.
 */
public class AwardRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * May stay null; getItemCount then reports zero rows, so onBindViewHolder is never reached.
     */
    public List<AwardRecordBean> records;

    public AwardRecordAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row takes the list's layout parameters
        // while RecyclerView adds it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_award_record_item, parent, false);
        return new AwardRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AwardRecordViewHolder holder = (AwardRecordViewHolder) viewHolder;
        AwardRecordBean data = records.get(position);
        holder.titleText.setText(data.getTitle());
        // A coin amount of 50 shows as +50.
        holder.moneyText.setText("+" + data.getCoinAmount());
        holder.timeText.setText(data.getCreateTime());
    }

    /**
     * Looks up the three text views once per row view, so binding only sets text.
     */
    public class AwardRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView moneyText;
        public TextView timeText;

        public AwardRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
            moneyText = itemView.findViewById(R.id.money_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
