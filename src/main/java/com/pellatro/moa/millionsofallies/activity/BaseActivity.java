package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.util.ToastUtils;

/**
 * Base of the app's screens: onCreate sets the layout from getLayoutId() and then runs init(),
 * both before a subclass's own onCreate code after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }

    public void ShowToast(Context context, String msg) {
        ToastUtils.showShort(context, msg);
    }

    /**
     * Screens with layout_title_bar: shows the title; the back arrow closes the screen.
     */
    public void setTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
