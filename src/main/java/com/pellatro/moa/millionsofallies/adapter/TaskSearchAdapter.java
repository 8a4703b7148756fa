package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;

import com.pellatro.moa.millionsofallies.entity.SearchDetailsInfo1;

import java.util.ArrayList;

/**
 * Task rows of a search result; they look like the task list's.
 */
public class TaskSearchAdapter extends TaskAdapter {
    public TaskSearchAdapter(Context context, ArrayList<SearchDetailsInfo1.DataBean.TaskBean> data, int type) {
        super(context, data, type);
    }
}
