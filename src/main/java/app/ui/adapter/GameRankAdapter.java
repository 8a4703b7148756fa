/*
 * Lists the rank rewards of one ranking category and lets one row at a time show its description.
 * The caller fills tasks and checkedStates. A row tap rewrites every flag so that only the tapped
 * position is true, then rebinds the whole list.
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
import com.valmeren.boxsdk.bean.GameTaskCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank rewards of a ranking category. checkedStates holds one flag per row; the checked row
 * also shows its description, and a tap checks the tapped row alone.
 */
public class GameRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Context context;
    public List<GameTaskCategory.TaskContent> tasks;
    /**
     * Needs one entry for each task, since binding reads checkedStates.get(position); it is not
     * grown here.
     */
    public List<Boolean> checkedStates = new ArrayList<>();

    public GameRankAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_game_rank_item, parent, false);
        // One listener serves every row; the tapped row's position comes from the tag set when
        // binding.
        itemView.setOnClickListener(this);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RankViewHolder holder = (RankViewHolder) viewHolder;
        GameTaskCategory.TaskContent task = tasks.get(position);
        holder.rankText.setText(task.getTarget());
        holder.rewardText.setText("+" + task.getReward());
        holder.descText.setText(task.getTaskDesc());
        holder.descText.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
        // Rewritten on each bind, so a recycled row view always reports the position it now shows.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // With three rows and a tap on row 1, the flags become false, true, false; tapping the
        // open row keeps it open.
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, i == position);
        }
        notifyDataSetChanged();
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public TextView rewardText;
        public TextView descText;

        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.rank_tv);
            rewardText = itemView.findViewById(R.id.reward_tv);
            descText = itemView.findViewById(R.id.desc_tv);
        }
    }
}
