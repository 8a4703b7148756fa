/*
 * Lists withdrawal amounts as selectable tiles for an AdapterView, with one selected index drawn
 * orange with white text while the rest stay gray. Tapping another tile reports it, moves the
 * selection and redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.boxsdk.R;

import app.ui.listener.OnItemClickListener;

import java.util.List;

public class WithdrawMoneyAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first amount shows as selected before any tap.
     */
    public int selectedIndex = 0;
    public OnItemClickListener listener;

    public List<String> amounts;

    public WithdrawMoneyAdapter(Context ctx) {
    }

    @Override
    public int getCount() {
        return amounts == null ? 0 : amounts.size();
    }

    @Override
    public Object getItem(int i) {
        return amounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoneyViewHolder holder;
        // A new row is inflated and its holder saved as the tag only when no recycled view is
        // given; otherwise the saved holder is reused.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ddd_withdraw_money_item, null);
            holder = new MoneyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoneyViewHolder) convertView.getTag();
        }

        String amount = amounts.get(position);
        holder.moneyText.setText(amount + "元");

        if (selectedIndex == position) {
            holder.moneyText.setTextColor(Color.parseColor("#ffffff"));
            holder.itemLayout.setBackgroundResource(R.drawable.ddd_shape_orange_corner_dp5_bg);
        } else {
            holder.moneyText.setTextColor(Color.parseColor("#4A4A4A"));
            holder.itemLayout.setBackgroundResource(R.drawable.ddd_shape_gray_corner_dp5_bg);
        }

        // A fresh listener is made on each getView so that it captures this call's position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tile already selected returns early, with no callback and no redraw.
                if (selectedIndex == position) {
                    return;
                }
                // listener runs before selectedIndex changes, so during the callback the field
                // still holds the old choice. For example, with 0 selected, tapping tile 2 calls
                // listener with 2, then sets selectedIndex to 2 and redraws, turning tile 0 gray
                // and tile 2 orange.
                if(listener!=null){
                    listener.onItemClick(view, position);
                }
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    public class MoneyViewHolder {

        public LinearLayout itemLayout;
        public TextView moneyText;

        public MoneyViewHolder(View view) {
            itemLayout = view.findViewById(R.id.item_layout);
            moneyText = view.findViewById(R.id.money_tv);
        }
    }
}
