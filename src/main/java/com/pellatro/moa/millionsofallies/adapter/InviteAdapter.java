/*
 * Lists invite reward tiers. Each tier has a friend-earnings threshold, a gold reward and a claim
 * button whose text, background and enabled state follow the tier's getGetGold code. Tapping the
 * button posts the tier id to RECEIVE_INVITE_REWARD through OkGoUtil. On success the adapter
 * broadcasts MineRefreshInfo on EventBus, and every outcome dismisses loadDialog. Rows are
 * recycled through a ViewHolder tag, so each bind resets the button state and replaces its
 * listener.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.InviteTixian;
import com.pellatro.moa.millionsofallies.entity.MineRefreshInfo;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请好友奖励
 */

public class InviteAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<InviteTixian> mData;
    /**
     * One field is shared by all rows and each click replaces it. The request callbacks read the
     * field when they run, so they dismiss the dialog made by the latest click.
     */
    private DialogUtil loadDialog;

    public InviteAdapter(Context mContext, ArrayList<InviteTixian> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_invite, null);
            holder = new ViewHolder();

            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.tvNum = view.findViewById(R.id.tv_num);
            holder.tvLq = view.findViewById(R.id.tv_lq);
            view.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) view.getTag();
        }

        final InviteTixian tixian=mData.get(i);
        holder.tvTitle.setText("好友赚满"+tixian.getCondition()+"金币");
        // Concatenating with an empty string makes the value a CharSequence whatever getGold
        // returns, so setText never treats it as a resource id.
        holder.tvNum.setText(tixian.getGold()+"");
        // Code 1 means claimed, 2 means claimable and 3 means not yet reached. Only code 2 leaves
        // the button enabled, and a disabled view does not deliver clicks, so only a claimable
        // tier can send a request. Any other code matches no case and keeps the recycled row's
        // last state.
        switch (tixian.getGetGold()){
            case 1:
                //已领取
                holder.tvLq.setText("已领取");
                holder.tvLq.setEnabled(false);
                holder.tvLq.setBackgroundResource(R.drawable.invite_no_lingqu_bg);
                break;
            case 2:
                //领取
                holder.tvLq.setText("领取");
                holder.tvLq.setEnabled(true);
                holder.tvLq.setBackgroundResource(R.drawable.invite_lingqu_bg);
                break;
            case 3:
                //不可领取
                holder.tvLq.setText("领取");
                holder.tvLq.setEnabled(false);
                holder.tvLq.setBackgroundResource(R.drawable.invite_no_lingqu_bg);
                break;
        }
        // A new listener is set on every bind, so a recycled button claims the tier now shown at
        // this position, which is captured as the final tixian.
        holder.tvLq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDialog = new DialogUtil(mContext);
                HashMap<String, String> map = OkGoUtil.getMap();
                map.put("id", tixian.getId());
                OkGoUtil.post(mContext, WebSite.RECEIVE_INVITE_REWARD, map, true, new OkGoInterface() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        loadDialog.dismiss();
                        // The mine tab reloads the user and the tiers: the balance and 已领取 show the claim.
                        EventBus.getDefault().post(new MineRefreshInfo());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onException(String msg) {
                        loadDialog.dismiss();
                    }
                });
            }
        });
        return view;
    }


    class ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvLq;
    }

}
