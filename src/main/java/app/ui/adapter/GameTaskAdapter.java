/*
 * Lists the steps of one task category with description, reward and a completion status. The
 * status is worked out while binding by comparing currentValue with each step's numeric target.
 * After changing currentValue, the caller must rebind the list to update the labels.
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
import com.valmeren.boxsdk.bean.GameTaskCategory;

import java.util.List;

/**
 * The steps of a task category. A step whose target the player's value (currentValue) has reached
 * shows 已完成, the others 未完成.
 */
public class GameTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<GameTaskCategory.TaskContent> tasks;
    /**
     * Starts at 0, so until it is set only steps with a target of 0 or below count as reached.
     */
    public float currentValue;

    public GameTaskAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_game_task_item, parent, false);
        return new TaskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TaskViewHolder holder = (TaskViewHolder) viewHolder;
        GameTaskCategory.TaskContent task = tasks.get(position);
        holder.descText.setText(task.getTaskDesc());
        // A reward of 10 shows as +10.
        holder.rewardText.setText("+" + task.getReward());
        // The target must be a number in text form, or parsing fails. With currentValue 30, target
        // "30" is reached and "50" is not.
        boolean reached = currentValue >= Float.parseFloat(task.getTarget());
        holder.statusText.setText(reached ? "已完成" : "未完成");
        // Reached steps are green and the others grey.
        holder.statusText.setTextColor(Color.parseColor(reached ? "#25B27E" : "#999999"));
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;
        public TextView rewardText;
        public TextView statusText;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc_tv);
            rewardText = itemView.findViewById(R.id.reward_tv);
            statusText = itemView.findViewById(R.id.status_tv);
        }
    }
}
