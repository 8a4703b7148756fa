/*
 * Fetches page 1 of the user's orders and turns each order object into a two-line string for a
 * plain ArrayAdapter with the platform's simple_list_item_1 row. al_no_data is set as the list's
 * empty view before the request, so it shows while the list has no adapter and also when the data
 * array is empty.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's Taobao orders (我的订单): the first page of TAOBAO_ORDER, one line per order.
 */
public class TaoBaoOrderListActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tao_bao_order_list;
    }

    @Override
    public void init() {
        setTitleBar("我的订单");
        final ListView lvOrder = findViewById(R.id.lv_order);
        lvOrder.setEmptyView(findViewById(R.id.al_no_data));
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("page", "1");
        OkGoUtil.get(this, CommonWeb.TAOBAO_ORDER, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                ArrayList<String> rows = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
                    JsonObject order = e.getAsJsonObject();
                    // Each row reads five members as strings. For example, goodsName "Cup",
                    // payPrice "9.90" and returnAmount "0.50" give "Cup  ¥9.90" on the first line,
                    // and "返¥0.50" followed by status and createTime on the second.
                    rows.add(order.get("goodsName").getAsString() + "  ¥" + order.get("payPrice").getAsString()
                            + "\n返¥" + order.get("returnAmount").getAsString() + "  " + order.get("status").getAsString()
                            + "  " + order.get("createTime").getAsString());
                }
                // The adapter is built once per response over the finished list of rows.
                lvOrder.setAdapter(new ArrayAdapter<>(TaoBaoOrderListActivity.this, android.R.layout.simple_list_item_1, rows));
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
