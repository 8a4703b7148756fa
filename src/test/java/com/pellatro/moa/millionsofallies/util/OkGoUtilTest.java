package com.pellatro.moa.millionsofallies.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.LoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;
import support.Backend;
import support.Robo;

/** A code-4 answer (unknown token) logs the user out and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class OkGoUtilTest {
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        Backend.url();
    }

    @Test
    public void loggedOutAnswerClearsTheLoginAndOpensLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpConfig.getInstance(activity).saveUserInfo(new Gson().fromJson("{\"token\":\"expired\"}", LoginData.class));
        OkGoUtil.post(activity, WebSite.GET_USER_MESSAGE, OkGoUtil.getMap(), true, new OkGoInterface() {
            public void onSuccess(String body, Call call, Response response) {
                calls.append("success");
            }

            public void onException(String msg) {
                calls.append("exception:").append(msg);
            }

            public void onError(Call call, Response response, Exception e) {
                calls.append("error");
            }
        });
        Robo.waitUntil(() -> calls.length() > 0);
        assertEquals("exception:" + ShadowToast.getTextOfLatestToast(), calls.toString());
        assertNull(SpConfig.getInstance(activity).getUserInfo().getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
