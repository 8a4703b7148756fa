/*
 * Checks LoginActivity sign-in. A valid phone number saves a login with a token and posts exactly
 * one LoginInfo event. An empty or malformed number shows a message, keeps the screen open, saves
 * nothing and posts no event. The test class registers itself on the default EventBus during
 * setup, so onLogin counts every LoginInfo posted while a test runs, and tearDown unregisters it.
 */
package com.pellatro.moa.millionsofallies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Robo;

/** Signing in with a phone number saves the backend's login and tells the listening screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;
    /**
     * The number of LoginInfo events received in the current test.
     */
    private int loginEvents;

    @Before
    public void setUp() {
        Backend.url();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registering after the activity is built means only events from the taps in each test are
        // counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginInfo info) {
        loginEvents++;
    }

    @Test
    public void phoneNumberSignsIn() {
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800007001");
        activity.findViewById(R.id.tv_login).performClick();
        Robo.waitUntil(activity::isFinishing);
        assertFalse(SpConfig.getInstance(activity).getUserInfo().getToken().isEmpty());
        assertEquals(1, loginEvents);
    }

    @Test
    public void emptyOrWrongNumberIsRefusedWithTheMessage() {
        activity.findViewById(R.id.tv_login).performClick();
        // An empty number is refused right away, before anything is sent.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("123");
        activity.findViewById(R.id.tv_login).performClick();
        // The message for a malformed number is waited for as the second toast, because it is not
        // checked to appear right after the tap.
        Robo.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was saved, so the stored user info is still null.
        assertNull(SpConfig.getInstance(activity).getUserInfo());
        assertEquals(0, loginEvents);
    }
}
