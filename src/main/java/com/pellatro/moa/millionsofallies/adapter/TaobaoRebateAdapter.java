/*
 * Binds product rebate entries into list rows. Each row shows an image with rounded top corners,
 * the product name, the final price, the rebate amount, the store-labelled original price and a
 * monthly sales count. Sales above 10000 are shown in units of ten thousand with one decimal
 * place.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.TaobaoData;
import com.pellatro.moa.millionsofallies.util.CornerTransform;

import java.text.DecimalFormat;
import java.util.List;

public class TaobaoRebateAdapter extends BaseAdapter {

    private List<TaobaoData.DataBean> datas;

    private Context context;

    public TaobaoRebateAdapter(List<TaobaoData.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the list element itself and uses the position as the id, so ids match items only
        // while the list order stays the same.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_taobao_rebate, null);
            viewHolder = new ViewHolder();
            viewHolder.ivTaobao = convertView.findViewById(R.id.iv_taobao);
            viewHolder.tvContent = convertView.findViewById(R.id.tv_content);
            viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
            viewHolder.tvPriceTaobao = convertView.findViewById(R.id.tv_price_taobao);
            viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
            viewHolder.tvRebate = convertView.findViewById(R.id.tv_rebate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TaobaoData.DataBean dataBean = datas.get(position);

        // The radius is 10 dp converted to pixels for this device, so corners keep the same
        // apparent size across screen densities.
        CornerTransform transformation = new CornerTransform(context, DeviceUtils.dipToPixels(context, 10.0F));
        //只是绘制左上角和右上角圆角
        transformation.setExceptCorner(false, false, true, true);
        // Both memory and disk caching are switched off, so each bind fetches and decodes the
        // image again.
        Glide.with(context)
                .asBitmap()
                .load(dataBean.getImgUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(transformation)
                .into(viewHolder.ivTaobao);
        viewHolder.tvContent.setText(dataBean.getGoodsName());
        // Appending an empty string turns the price into text, so setText gets a string whatever
        // numeric type the getter returns.
        viewHolder.tvPrice.setText(dataBean.getLastPrice() +"");
        viewHolder.tvRebate.setText(dataBean.getReturnAmount() + "返现");
        viewHolder.tvPriceTaobao.setText("淘宝" + "¥" + dataBean.getGoodsPrice());

        // The test is strictly greater than, so 10000 itself prints as "月销10000件". 12345 is
        // divided by 10000.0 to give 1.2345, which the "0.0" pattern formats as "1.2", giving
        // "月销1.2万件".
        if (dataBean.getSaleCount() > 10000L) {

            DecimalFormat df=new DecimalFormat("0.0");//保留一位小数
            String tenThousands=df.format(dataBean.getSaleCount()/10000.0);

            viewHolder.tvCount.setText("月销" + tenThousands + "万件");
        } else {
            viewHolder.tvCount.setText("月销" + dataBean.getSaleCount() + "件");

        }

        return convertView;
    }

    class ViewHolder {
        private ImageView ivTaobao;
        private TextView tvContent;
        private TextView tvPrice;
        private TextView tvPriceTaobao;
        private TextView tvCount;
        private TextView tvRebate;
    }
}
