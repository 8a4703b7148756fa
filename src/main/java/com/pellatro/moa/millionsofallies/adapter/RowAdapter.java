package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the list adapters that show one row layout per item. The list is held by reference; a
 * missing list (a detail without rankings sends none) shows no rows.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<? extends T> mData;
    private int mLayoutId;

    RowAdapter(Context context, List<? extends T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    /** Fills a row's views from its item. */
    abstract void bind(View row, T item);

    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mLayoutId, null);
        }
        bind(convertView, mData.get(position));
        return convertView;
    }
}
