package com.pellatro.moa.millionsofallies.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** PermissionHelper asks only for what is missing and reports the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private final StringBuilder calls = new StringBuilder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PermissionHelper helper = new PermissionHelper(activity, new PermissionInterface() {
        public int getPermissionsRequestCode() {
            return 10000;
        }

        public String[] getPermissions() {
            return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        }

        public void requestPermissionsSuccess() {
            calls.append("success;");
        }

        public void requestPermissionsFail() {
            calls.append("fail;");
        }
    });

    @Test
    public void grantedAlreadySucceedsWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        helper.requestPermissions();
        assertEquals("success;", calls.toString());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksForMissingAndReportsTheAnswer() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        helper.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals("", calls.toString());

        assertFalse(helper.requestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertTrue(helper.requestPermissionsResult(10000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}));
        assertTrue(helper.requestPermissionsResult(10000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals("fail;success;", calls.toString());
    }
}
