/*
 * Shows third-party task-wall entries as icons in a RecyclerView. Tapping an entry opens the wall
 * chosen by its type and passes the signed-in user's id from SpConfig. Type 2 goes through
 * PceggsWallUtils and also passes the device IMEI and IDFA from DevicesUtil. Type 3 initialises
 * DyAdApi with the entry's appid and key and then opens its list. Any other type does nothing.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.duoyou.task.openapi.DyAdApi;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GamePlusBean;
import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.pceggs.workwall.util.PceggsWallUtils;

import java.util.List;

public class GamePlusAdapter extends RecyclerView.Adapter<GamePlusAdapter.ViewHolder> {

    private Context context;
    private List<GamePlusBean.DataBean> list;


    public GamePlusAdapter(Context context, List<GamePlusBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public GamePlusAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot set to false applies the parent's layout params and leaves
        // adding the view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_plus, parent, false);
        return new GamePlusAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GamePlusAdapter.ViewHolder holder, final int position) {

        Glide.with(context).load(list.get(position).getIcon()).into(holder.iv);

        // A new listener replaces the old one on every bind. It looks up the entry at the bound
        // position only when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (list.get(position).getType()) {
                    case 2:
                        // The context must be an Activity here because it is cast for loadAd. Any
                        // other Context throws ClassCastException on a type 2 tap.
                        PceggsWallUtils.loadAd((Activity) context, list.get(position).getAppid(), list.get(position).getKey(), SpConfig.getInstance(context).getUserInfo().getUserid(), DevicesUtil.getIMEI(context), DevicesUtil.getIdfa(context));
                        break;
                    case 3:
                        String appid = list.get(position).getAppid();
                        String key = list.get(position).getKey();
                        // init runs on every type 3 tap before jumpAdList, so the list opens with
                        // this entry's appid and key.
                        DyAdApi.getDyAdApi().init(context, appid, key);
                        DyAdApi.getDyAdApi().jumpAdList(context,SpConfig.getInstance(context).getUserInfo().getUserid(), 0);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the icon and root views once per holder, which RecyclerView then reuses across
     * positions.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        LinearLayout llRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_img);
            llRoot = itemView.findViewById(R.id.root_view);
        }
    }
}
