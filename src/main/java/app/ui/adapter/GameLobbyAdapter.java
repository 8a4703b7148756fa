/*
 * Shows a list of GameData entries as rows of the ddd_game_lobby_item layout: icon, name, intro, a
 * join count line, the total price with the configured unit, and a button label styled by the
 * receive flag. The adapter is itself the click listener of every row. onCreateViewHolder attaches
 * it once, onBindViewHolder stores the row position as the tag, and onClick reads that tag back
 * for listener. Callers fill items and listener through the public fields, and a null items list
 * counts as empty.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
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
import app.util.DeviceUtils;
import box.sdk.app.base.AppConfig;
import com.bumptech.glide.Glide;

import java.util.List;

public class GameLobbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public OnItemClickListener listener = null;

    /**
     * Read on each bind and count, so after replacing or changing it the owner must call a notify
     * method before the list redraws.
     */
    public List<GameData> items;

    public GameLobbyAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_game_lobby_item, parent, false);
        GameViewHolder holder = new GameViewHolder(itemView);
        // Set once per holder, not per bind, so a recycled row keeps this listener and only its
        // tag changes.
        holder.itemLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GameViewHolder holder = (GameViewHolder) viewHolder;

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
        holder.tipText.setText(data.getAdvertIntro());

        // Built as HTML so only the formatted join count takes the orange color, while the
        // surrounding text keeps the TextView's own color.
        Spanned span = Html.fromHtml("已有<font color='#FF8239'>" + DeviceUtils.formatCount(data.getJoinNum()) + "</font>参与试玩");
        holder.playerText.setText(span);

        holder.moneyText.setText("+" + DeviceUtils.formatCount(data.getAdvertTotalPrice()) + AppConfig.getInstance().getUnit());

        holder.timeText.setText(data.getBtnText());
        // Only the string "0" gives the outlined button with orange text; any other value, null
        // included, gives the filled button with white text. Calling equals on the literal keeps a
        // null flag from throwing.
        if ("0".equals(data.getIsReceive())) {
            holder.timeText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_border);
            holder.timeText.setTextColor(Color.parseColor("#FF8239"));
        } else {
            holder.timeText.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp20_bg);
            holder.timeText.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Rewritten on every bind because holders move between positions; onClick casts it to
        // Integer.
        holder.itemLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class GameViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public ImageView logoView;
        public TextView nameText;
        public TextView tipText;
        public TextView playerText;
        public TextView moneyText;
        public TextView timeText;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);
            logoView = itemView.findViewById(R.id.game_logo_iv);
            nameText = itemView.findViewById(R.id.game_name_tv);
            tipText = itemView.findViewById(R.id.game_tip_tv);
            playerText = itemView.findViewById(R.id.game_player_tv);
            moneyText = itemView.findViewById(R.id.game_money_tv);
            timeText = itemView.findViewById(R.id.time_tv);
        }
    }
}
