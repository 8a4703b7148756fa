/*
 * Clears the box SDK's init flag and the stored OAID, runs the application's onCreate under
 * Robolectric, then checks that the SDK reports itself initialised and that the id DevicesUtil
 * gives is non-empty and equal to AppConfig.oaid.
 */
package com.pellatro.moa.millionsofallies.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatro.moa.millionsofallies.util.DevicesUtil;
import com.valmeren.boxsdk.DBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import box.sdk.app.base.AppConfig;

/** The app's start readies the box SDK, whose OAID then reaches the device parameters. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startInitialisesTheBoxSdkAndTheOaid() {
        // Both values are static, so clearing them first means the asserts can only pass if this
        // onCreate sets them again.
        DBox.isInited.set(false);
        AppConfig.oaid = null;
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertTrue(DBox.isInited.get());
        assertFalse(DevicesUtil.getIdfa(app).isEmpty());
        assertEquals(AppConfig.oaid, DevicesUtil.getIdfa(app));
    }
}
