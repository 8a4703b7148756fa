package com.pellatro.moa.millionsofallies.activity;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.fragment.NewTaskTabFragment;

/**
 * The task list (NewTaskTabFragment) on a screen of its own. The fragment loads nothing by itself:
 * its first page is asked for once its views exist, as the home tab does with setTagId("0", 0).
 */
public class NewTaskActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_task;
    }

    @Override
    public void init() {
        setTitleBar("新手任务");
        final NewTaskTabFragment fragment = NewTaskTabFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        findViewById(R.id.fl_content).post(new Runnable() {
            @Override
            public void run() {
                fragment.setTagId("0", 0);
            }
        });
    }
}
