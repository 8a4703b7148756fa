/*
 * Shows GameData entries as rows of the ddd_game_take_item layout with icon, name, intro, the
 * accumulated gain and the total price, both amounts followed by the unit from AppConfig. Clicks
 * on a row's item layout come back to this adapter, which forwards the position stored in the
 * layout's tag to listener when one is set. items and listener are public fields set by the owner,
 * and a null items list shows no rows.
 */
package app.ui.adapter;

import android.content.Context;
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

public class GameTakeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public OnItemClickListener listener = null;

    public List<GameData> items;

    public GameTakeAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ddd_game_take_item, parent, false);
        GameTakeViewHolder holder = new GameTakeViewHolder(itemView);
        // The same adapter instance is the click listener for every holder, so per-row data must
        // come from the tag, not from the listener.
        holder.itemLayout.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GameTakeViewHolder holder = (GameTakeViewHolder) viewHolder;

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

        // The HTML markup colors just the formatted total gain orange; the unit is appended
        // outside the font tag and keeps the default color.
        Spanned span = Html.fromHtml("你已累计赚取<font color='#FF8239'>" + DeviceUtils.formatCount(data.getTotalGain()) + "</font>" + AppConfig.getInstance().getUnit());
        holder.gainText.setText(span);

        holder.moneyText.setText("+" + DeviceUtils.formatCount(data.getAdvertTotalPrice()) + AppConfig.getInstance().getUnit());

        // Kept current on each bind since a recycled holder may have shown another position;
        // onClick needs it as an Integer.
        holder.itemLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reports the item layout view, not the whole row view, together with the adapter
            // position read from its tag.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class GameTakeViewHolder extends RecyclerView.ViewHolder {

        public View itemLayout;
        public ImageView logoView;
        public TextView nameText;
        public TextView tipText;
        public TextView gainText;
        public TextView moneyText;

        public GameTakeViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);
            logoView = itemView.findViewById(R.id.game_logo_iv);
            nameText = itemView.findViewById(R.id.game_name_tv);
            tipText = itemView.findViewById(R.id.game_tip_tv);
            gainText = itemView.findViewById(R.id.game_gain_tv);
            moneyText = itemView.findViewById(R.id.game_money_tv);
        }
    }
}
