/*
 * Loads page 1 of the rebate products once, at creation, and sets a TaobaoRebateAdapter over the
 * parsed list on lv_rebate. No later page is requested from this screen.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.widget.ListView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.TaobaoRebateAdapter;
import com.pellatro.moa.millionsofallies.entity.TaobaoData;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Rebate products (购物返利): the first page of TAOBAO_REBATE in TaobaoRebateAdapter's cards.
 */
public class RebateActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_rebate;
    }

    @Override
    public void init() {
        setTitleBar("购物返利");
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("page", "1");
        OkGoUtil.get(this, CommonWeb.TAOBAO_REBATE, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // The whole body maps onto TaobaoData, and its getData() list becomes the
                // adapter's items. The adapter is set only inside this callback, so the list shows
                // nothing until the response arrives.
                TaobaoData data = new Gson().fromJson(body, TaobaoData.class);
                ((ListView) findViewById(R.id.lv_rebate)).setAdapter(new TaobaoRebateAdapter(data.getData(), RebateActivity.this));
            }

            @Override
            public void onException(String msg) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });
    }
}
