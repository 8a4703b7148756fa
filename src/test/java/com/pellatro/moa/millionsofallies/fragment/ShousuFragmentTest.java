package com.pellatro.moa.millionsofallies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenneLin.views.YmConfig;
import com.lzy.okgo.OkGo;
import com.pellatro.moa.millionsofallies.MainActivity;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameActivity;
import com.pellatro.moa.millionsofallies.activity.HighPriceGameActivity;
import com.pellatro.moa.millionsofallies.activity.InviteActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.activity.NewSigninActivity;
import com.pellatro.moa.millionsofallies.activity.RebateActivity;
import com.pellatro.moa.millionsofallies.activity.TaskActivity;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.LoginData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import support.Backend;
import support.Login;
import support.Robo;

/** The 手速赚 tab (third bottom tab) of MainActivity: its shortcuts and the speed challenge. */
@RunWith(RobolectricTestRunner.class)
public class ShousuFragmentTest {
    private MainActivity main;
    private View hub;

    @After
    public void tearDown() {
        System.clearProperty("backend.clock.skew");
    }

    /** Signs in, starts the app with its permissions allowed and opens the 手速赚 tab. */
    private void open(String phone) {
        start(phone);
        openTab();
    }

    private void start(String phone) {
        Login.as(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robo.waitForAnswers();
    }

    private void openTab() {
        main.findViewById(R.id.al_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            hub = f instanceof ShousuFragment ? f.getView() : hub;
        }
        Robo.waitForAnswers();
    }

    private String text(int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    private String started() {
        return Robo.nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void shortcutsOpenTheirScreensTheReaderAndTheElemeDialog() {
        open("13800011001");
        int[] icons = {R.id.iv_ss1, R.id.iv_ss2, R.id.iv_ss3, R.id.iv_ss4, R.id.iv_ss6, R.id.iv_ss8};
        Class<?>[] screens = {GameActivity.class, TaskActivity.class, InviteActivity.class, RebateActivity.class,
                NewSigninActivity.class, HighPriceGameActivity.class};
        assertTrue(hub.findViewById(R.id.iv_ss8).isShown());
        for (int i = 0; i < icons.length; i++) {
            hub.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        hub.findViewById(R.id.iv_ss5).performClick();
        SpConfig sp = SpConfig.getInstance(main);
        assertEquals("8|" + sp.getUserInfo().getUserid(), YmConfig.opened.get(YmConfig.opened.size() - 1));
        assertEquals(Color.WHITE + " " + Color.BLACK, YmConfig.titleBarColor + " " + YmConfig.titleTextColor);
        hub.findViewById(R.id.iv_ss7).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.al_elm_yhq));

        // the login gone, the high-price games ask for it
        sp.saveUserInfo(new LoginData());
        hub.findViewById(R.id.iv_ss8).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void highPriceGamesIconHidesWithoutTheGamePlugModule() {
        start("13800011001");
        SpConfig.getInstance(main).saveIsGamePlug(0);
        openTab();
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.iv_ss8).getVisibility());
    }

    @Test
    public void challengeRunsItsCountdownAndEndsInOneFailureDialog() {
        open("13800011002");
        assertEquals("1 开始挑战 已赚¥0元", text(R.id.tv_mb_gold) + " " + text(R.id.tv_countdown) + " " + text(R.id.tv_earn));
        assertFalse(hub.findViewById(R.id.al_extra_gold).isShown());
        hub.findViewById(R.id.rl_challenge_30).performClick();
        assertEquals("5 0.5", text(R.id.tv_mb_gold) + " " + text(R.id.tv_extra_gold));
        hub.findViewById(R.id.rl_challenge_5).performClick();
        hub.findViewById(R.id.rl_countdown).performClick();
        Robo.waitUntil(() -> text(R.id.tv_countdown).matches("00:0[45]:\\d\\d"));
        assertEquals("开始挑战", ShadowToast.getTextOfLatestToast());
        assertEquals("已赚¥0元 false", text(R.id.tv_earn) + " " + hub.findViewById(R.id.rl_challenge_30).isEnabled());
        hub.findViewById(R.id.rl_countdown).performClick();
        assertEquals("挑战中，请等待挑战完成。", ShadowToast.getTextOfLatestToast());

        // five minutes later, on the app's clock and the backend's, the goal is not reached
        int dialogs = ShadowDialog.getShownDialogs().size();
        System.setProperty("backend.clock.skew", "301");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Robo.waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        Robo.waitForAnswers();
        quiet();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        assertEquals("开始挑战 true", text(R.id.tv_countdown) + " " + hub.findViewById(R.id.rl_challenge_30).isEnabled());
    }

    /** No call in flight and none answered a while later: the state was loaded once. */
    private void quiet() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(0, OkGo.client.dispatcher().runningCallsCount());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
