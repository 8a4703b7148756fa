/*
 * Shows one screen whose layout hosts a PermissionFragment in the content_frg container, handing
 * it the extras of the Intent that started this activity as its arguments.
 */
package com.valmeren.boxsdk.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import box.sdk.internal.base.BaseActivity2;
import app.util.DeviceUtils;
import app.award.PermissionFragment;

import com.valmeren.boxsdk.R;

public class BoxActivity extends BaseActivity2 {

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first so the content_frg container exists when the fragment is
        // placed into it.
        setContentView(R.layout.ddd_box_act);

        Bundle bundle = getIntent().getExtras();

        Fragment fragment = new PermissionFragment();
        fragment.setArguments(bundle);
        DeviceUtils.replaceFragment(getSupportFragmentManager(),
                fragment, R.id.content_frg);
    }
}
