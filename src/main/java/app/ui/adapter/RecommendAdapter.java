/*
 * Shows GameData entries as compact rows of the ddd_recommend_item layout with only the icon, the
 * name and an average earning line. A click on a row's item layout reaches onClick, which hands
 * the position kept in the layout's tag to listener if it is set.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.boxsdk.R;
import com.valmeren.boxsdk.bean.GameData;

import app.ui.listener.OnItemClickListener;
import box.sdk.app.base.AppConfig;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public OnItemClickListener listener = null;

    /**
     * Set directly by the owner; null is shown as an empty list, and changes need a notify call to
     * appear.
     */
    public List<GameData> items;

    public RecommendAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_recommend_item, parent, false);
        RecommendViewHolder holder = new RecommendViewHolder(itemView);
        // One listener serves all holders: the adapter itself, which tells rows apart only by the
        // tag set during binding.
        holder.itemLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;

        GameData data = items.get(position);
        // An empty icon skips the load and shows the default game icon, as the placeholder and a
        // failed load do.
        if (!TextUtils.isEmpty(data.getIcon())) {
            Glide.with(context).load(data.getIcon()).placeholder(R.drawable.ddd_icon_game_def)
                    .error(R.drawable.ddd_icon_game_def).into(holder.logoView);
        } else {
            Glide.with(context).clear(holder.logoView);
            holder.logoView.setImageResource(R.drawable.ddd_icon_game_def);
        }
        holder.nameText.setText(data.getAdvertName());
        // The average price goes into the label as returned, with no formatting call, and the unit
        // from AppConfig follows it.
        holder.moneyText.setText("人均赚" + data.getAvgPrice() + AppConfig.getInstance().getUnit());

        holder.itemLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // A null listener drops the click; otherwise the tag, which must be the Integer set in
        // onBindViewHolder, becomes the reported position.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public ImageView logoView;
        public TextView nameText;
        public TextView moneyText;

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);
            logoView = itemView.findViewById(R.id.game_logo_iv);
            nameText = itemView.findViewById(R.id.game_name_tv);
            moneyText = itemView.findViewById(R.id.game_money_tv);
        }
    }
}
